/*
 * Queries the MediaStore collection that mediaUri names on a background task, stores each row as a
 * map keyed by column name, and shows the name and duration in a two-line list. List positions
 * match indexes into media, which the click listener uses to look up the path and name for onPick.
 * Subclasses change the collection and the tap action by overriding mediaUri and onPick.
 */
package mixerapp.addaudio.selectvideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralviria.audiovideomixer.musicmixer.AudioVideoMix;
import com.ralviria.audiovideomixer.musicmixer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the device's videos, newest first, with their names and durations. Tapping one opens
 * AudioVideoMix with its path as "song". SelectAudio lists the device's audio the same way.
 */
public class SelectVideo extends Activity {

    ListView listView;
    View dots;
    /**
     * Filled only by the background task, and read by the adapter and the click listener after
     * onPostExecute; the map keys are also the queried column names.
     */
    final ArrayList<Map<String, String>> media = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_media);
        dots = findViewById(R.id.dots);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes media directly, which holds because the adapter is built from
                // this same list.
                onPick(media.get(position).get("_data"), media.get(position).get("_display_name"));
            }
        });
        // Started last, after the views exist, because onPostExecute sets the adapter and hides
        // dots.
        new LoadMediaTask().execute();
    }

    /**
     * SelectAudio overrides this to list audio instead.
     */
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    protected void onPick(String path, String name) {
        // Opens a new mix screen without finishing this one, so back returns to the list.
        Intent intent = new Intent(this, AudioVideoMix.class);
        intent.putExtra("song", path);
        startActivity(intent);
    }

    /** Reads the list off the main thread while the dots show, then sets it and hides them. */
    class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Columns are read by index 0, 1 and 2 below, so the order of this projection matters;
            // date_added DESC puts the newest first.
            Cursor cursor = getContentResolver().query(mediaUri(), new String[]{"_data", "_display_name", "duration"}, null, null, "date_added DESC");
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put("_data", cursor.getString(0));
                row.put("_display_name", cursor.getString(1));
                // The duration column is read as a long and turned into display text once per row.
                row.put("duration", AudioVideoMix.formatTime(cursor.getLong(2)));
                media.add(row);
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listView.setAdapter(new SimpleAdapter(SelectVideo.this, media, android.R.layout.simple_list_item_2,
                    new String[]{"_display_name", "duration"}, new int[]{android.R.id.text1, android.R.id.text2}));
            // dots is the loading indicator, shown until the list is ready.
            dots.setVisibility(View.GONE);
        }
    }
}
