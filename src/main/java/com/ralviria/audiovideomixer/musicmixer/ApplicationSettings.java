/*
 * Builds the save-folder path from the external storage root, a slash and the folder_name string,
 * then shows it with a back button.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the folder that mixes are saved in, the same one HomeAct lists and AudioVideoMix writes to.
 */
public class ApplicationSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        ((TextView) findViewById(R.id.tv_folder)).setText(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name));
        // Back only finishes the screen; nothing here is saved or returned to the caller.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
