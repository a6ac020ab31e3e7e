/*
 * Shows the videos saved in the app's output folder as a list and links them to playback, sharing,
 * deletion and a rate-us prompt. Each time the screen resumes, videoList is cleared and
 * LoadVideosTask refills it from MediaStore in the background, then builds a VideoAdapter over it
 * on the UI thread. The quick menu works on whichever file showQuickMenu last stored in fileUri,
 * filePath and filePosition. openPlayer reads the same videoList by index. A SharedPreferences
 * counter decides on each back press whether to show the rate dialog or simply finish.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mixerapp.addaudio.selectvideo.SelectVideo;
import mixerapp.addaudio.selectvideo.VideoCursorUtils;
import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class HomeAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it holds the adapter built by the most recent load across all HomeAct instances.
     * It is replaced each time LoadVideosTask finishes.
     */
    static ListAdapter videoAdapter;
    ImageLoader imageLoader;
    ArrayList<VideoItem> videoList;
    ListView listView;
    SharedPreferences prefs;
    QuickAction quickMenu;
    AdView adView;
    /**
     * fileUri, filePath and filePosition hold the last row passed to showQuickMenu. Delete and
     * Share read them later, so they stay valid only until the next showQuickMenu call.
     */
    String fileUri;
    String filePath;
    int filePosition;
    ImageButton selectButton;
    Toolbar toolbar;
    View.OnClickListener selectVideoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeAct.this, SelectVideo.class);
            HomeAct.this.startActivity(intent);
        }
    };
    PopupWindow popupWindow;
    /**
     * Starts at 190 but onCreate overwrites it with 15% of the display height. On a
     * 1280-pixel-tall display that gives 192.
     */
    int popupHeight = 190;

    /**
     * Picks the largest unit whose power fits in size and prints one decimal. For size 1536 with
     * si false, unit is 1024 and exp is 1, giving "1.5 KiB". For 2,500,000 with si true, exp is 2,
     * giving "2.5 MB". Values below one unit, such as 999 with si true, return "999 B".
     */
    public static String formatFileSize(long size, boolean si) {
        int unit;
        if (si) {
            unit = 1000;
        } else {
            unit = 1024;
        }
        if (size < unit) {
            return size + " B";
        }
        // Truncating log(size)/log(unit) gives the exponent of the largest power of unit that is
        // not above size. The earlier size < unit check ensures exp is at least 1, so exp - 1 is a
        // valid index into the prefix string.
        int exp = (int) (Math.log(size) / Math.log(unit));
        return String.format("%.1f %sB", size / Math.pow(unit, exp), (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i"));
    }

    private void initImageLoader() {
        // The image loader is a process-wide singleton configured here with weak memory caching
        // and RGB_565 bitmaps, which use half the memory of ARGB_8888. Images also fade in over
        // 400 ms. The VideoAdapter created in updateList receives this instance.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_act);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initImageLoader();
        // Creates the output folder before anything else depends on it. The video query later
        // matches paths that contain this same folder name.
        createSaveFolder();
        this.popupWindow = new PopupWindow(this);
        Display display = getWindowManager().getDefaultDisplay();
        this.popupHeight = (int) (display.getHeight() * 0.15);
        this.prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
        this.selectButton = (ImageButton) findViewById(R.id.imbgtn_select);
        this.selectButton.setOnClickListener(this.selectVideoListener);
        this.videoList = new ArrayList<>();
        this.listView = (ListView) findViewById(R.id.listview);
        // The Delete and Share items get action ids 2 and 3. The click listener below branches on
        // these ids, so they must stay in step.
        this.quickMenu = new QuickAction(this, 1);
        ActionItem delete = new ActionItem(2, "Delete", getResources().getDrawable(R.mipmap.delete_icon));
        ActionItem share = new ActionItem(3, "Share", getResources().getDrawable(R.mipmap.share_icon));
        this.quickMenu.addActionItem(delete);
        this.quickMenu.addActionItem(share);
        // The menu callback gets no file details itself. It reads fileUri, filePath and filePosition,
        // which showQuickMenu stores just before the menu opens. actionId 2 and 3 match the ids
        // given to the Delete and Share items above.
        this.quickMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction quickMenu, int pos, int actionId) {
                if (actionId == 2) {
                    Log.e("", " == delete ==");
                    VideoAdapter.deleteVideo(HomeAct.this.filePath, Uri.parse(HomeAct.this.fileUri), HomeAct.this.filePosition);
                } else if (actionId == 3) {
                    Log.e("", " == share ==" + HomeAct.this.fileUri);
                    try {
                        HomeAct.this.shareVideo(Uri.parse(HomeAct.this.fileUri));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rateus) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), ApplicationSettings.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void shareVideo(Uri uri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        } catch (Exception e) {
        }
    }

    /**
     * Called with the tapped row's details. It stores them in fields before showing the menu
     * because the menu callback receives only an action id. Any exception from show is swallowed,
     * so a failed display leaves the stored fields set without a visible menu.
     */
    public void showQuickMenu(View view, String uri, String path, int position) {
        try {
            this.fileUri = uri;
            this.filePath = path;
            this.filePosition = position;
            this.quickMenu.show(view);
        } catch (Exception e) {
        }
    }

    /**
     * index must be a valid position in videoList as filled by the latest load. The "state" extra
     * "0" makes VideoPlayer just finish on back or delete instead of relaunching this screen.
     */
    public void openPlayer(int index) {
        Intent intent = new Intent(this, VideoPlayer.class);
        Bundle b = new Bundle();
        b.putString("song", this.videoList.get(index).getPath());
        b.putString("state", "0");
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour. handleExit decides whether the activity finishes
        // now or shows the rate dialog first.
        handleExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before each reload, so returning from the player or the video picker
        // shows the current contents of the folder without duplicate rows.
        this.videoList.clear();
        try {
            new LoadVideosTask().execute();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the stored "isexit" counter as a three-step cycle. Count 0 shows the rate dialog and
     * stores 1. Count 1 goes to the last branch, stores 2 and finishes. Count 2 resets to 0 and
     * finishes. So the dialog appears on one back press in every three, starting with the first.
     */
    private void handleExit() {
        int count = this.prefs.getInt("isexit", 0);
        Log.e("", "Count Rate " + count);
        if (count == 0) {
            count++;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("isexit", count);
            editor.commit();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_rate_us);
            // The dialog cannot be dismissed by tapping outside it or pressing back. The user must
            // pick one of its two buttons.
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // On screens at least 720 wide the dialog gets a fixed scaled width. On narrower
            // screens it fills the width.
            if (ScreenUtils.getScreenWidth() >= 720) {
                lp.width = ScreenUtils.getScaledSize(320);
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(lp);
            TextView textView = (TextView) dialog.findViewById(R.id.tvCancel);
            ((TextView) dialog.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the store page for this package and closes the dialog but keeps the
                    // activity open. The Cancel button instead closes the dialog and finishes.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HomeAct.this.getPackageName()));
                    HomeAct.this.startActivity(intent);
                    dialog.dismiss();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    HomeAct.this.finish();
                }
            });
            dialog.show();
        } else if (count == 2) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("isexit", 0);
            editor.commit();
            finish();
        } else {
            count++;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("isexit", count);
            editor.commit();
            finish();
        }
    }

    public void createSaveFolder() {
        // The folder sits directly under external storage and is named by the folder_name string
        // resource. mkdirs also creates any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * onPreExecute shows a blocking progress dialog. doInBackground appends rows to
     * HomeAct.videoList. onPostExecute dismisses the dialog and attaches a new adapter to the
     * list.
     */
    class LoadVideosTask extends AsyncTask<Void, Integer, Boolean> {
        Cursor cursor = null;
        ProgressDialog pd = null;

        @Override
        protected Boolean doInBackground(Void... params) {
            int column;
            Uri videoUri;
            String name;
            String path;
            String duration;
            String size;
            String folderName = HomeAct.this.getResources().getString(R.string.folder_name);
            String sortOrder = "datetaken DESC";
            String[] proj = new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"};
            // The LIKE pattern "%folder%" matches any video whose file path contains the folder
            // name anywhere. Rows come newest first by date taken.
            this.cursor = HomeAct.this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "_data like ? ", new String[]{"%" + folderName + "%"}, sortOrder);
            if (this.cursor.moveToFirst()) {
                do {
                    // The content URI built from the row id is stored as a string in each item.
                    // Share and delete later parse it back.
                    videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoCursorUtils.getVideoId(this.cursor));
                    column = this.cursor.getColumnIndexOrThrow("_display_name");
                    name = this.cursor.getString(column);
                    column = this.cursor.getColumnIndex("_data");
                    path = this.cursor.getString(column);
                    column = this.cursor.getColumnIndexOrThrow("duration");
                    long durationMillis = this.cursor.getLong(column);
                    // Splits milliseconds into whole minutes and leftover seconds. For 125,000 ms
                    // this gives "02:05". Minutes are not wrapped at an hour, so 3,700,000 ms
                    // gives "61:40".
                    duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMillis), TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
                    column = this.cursor.getColumnIndexOrThrow("_size");
                    // Uses decimal units, so a 2,500,000-byte file shows as "2.5 MB".
                    size = HomeAct.formatFileSize(this.cursor.getLong(column), true);
                    VideoItem video = new VideoItem(name, videoUri.toString(), path, duration, size, null);
                    // Rows are added from the background thread. The adapter is built from this
                    // list only after the task finishes.
                    HomeAct.this.videoList.add(video);
                } while (this.cursor.moveToNext());
            }
            return true;
        }

        protected void updateList(Boolean result) {
            if (this.pd != null && this.pd.isShowing()) {
                this.pd.dismiss();
            }
            // A new adapter is built on every load rather than refreshing an old one. It also
            // replaces the static reference.
            HomeAct.videoAdapter = new VideoAdapter(HomeAct.this, HomeAct.this.videoList, HomeAct.this.imageLoader);
            HomeAct.this.listView.setAdapter(HomeAct.videoAdapter);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            updateList(result);
        }

        @Override
        protected void onPreExecute() {
            this.pd = new ProgressDialog(HomeAct.this);
            this.pd.setMessage("Loading Video...");
            this.pd.setCancelable(false);
            this.pd.show();
        }
    }

}
