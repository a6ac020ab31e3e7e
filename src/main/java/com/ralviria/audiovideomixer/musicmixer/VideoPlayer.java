/*
 * Plays one video file, given by path, with play/pause, a seek bar and elapsed and total time
 * labels, plus delete and share actions. onCreate reads the "song" path and "state" extras. It
 * then looks up the file's MediaStore row to get a thumbnail and the content URI that share and
 * delete use. Playback progress is shown by progressRunnable, which the handler re-posts every 200
 * ms while the video plays and stops on pause, completion or end. The "state" extra chooses how
 * leaving works: "0" simply finishes, while "1" relaunches HomeAct with the activities above it
 * cleared.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import mixerapp.addaudio.selectvideo.VideoCursorUtils;

public class VideoPlayer extends Activity implements SeekBar.OnSeekBarChangeListener {

    ImageButton backButton;
    ImageButton deleteButton;
    Uri videoUri;
    ImageButton shareButton;
    Bundle extras;
    VideoView videoView;
    SeekBar seekBar;
    TextView startTimeView;
    TextView endTimeView;
    ImageButton playButton;
    TextView titleView;
    Uri contentUri;
    /**
     * Absolute file path taken from the "song" extra. Playback, the title, the MediaStore lookup
     * and file deletion all use it.
     */
    String songPath = "";
    /**
     * Compared case-insensitively with "0" and "1" on back, on the back button and after delete.
     * Other values leave the activity open.
     */
    String playerState;
    /**
     * Set from the VideoView once the video is prepared. It serves as the seek bar's maximum, so
     * seek bar progress is in milliseconds.
     */
    int videoDuration = 0;
    Handler handler = new Handler();
    /**
     * Tracks what the play button last did, not the VideoView's own state. The click, completion
     * and delete/share handlers must each flip or reset it to keep the icon in step.
     */
    boolean isPlaying = false;
    AdView adView;
    ImageView thumbnailView;
    View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!VideoPlayer.this.isPlaying) {
                // Playback resumes from the seek bar position, so a drag made while paused takes
                // effect on the next play.
                VideoPlayer.this.videoView.seekTo(VideoPlayer.this.seekBar.getProgress());
                VideoPlayer.this.videoView.start();
                // Starts the 200 ms progress loop. Pausing removes the pending callback so the
                // loop does not keep running.
                VideoPlayer.this.handler.postDelayed(VideoPlayer.this.progressRunnable, 200);
                VideoPlayer.this.videoView.setVisibility(View.VISIBLE);
                VideoPlayer.this.playButton.setVisibility(View.VISIBLE);
                VideoPlayer.this.playButton.setBackgroundResource(R.mipmap.r_pause);
            } else {
                VideoPlayer.this.videoView.pause();
                VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
                VideoPlayer.this.playButton.setVisibility(View.VISIBLE);
                VideoPlayer.this.playButton.setBackgroundResource(R.mipmap.r_play);
            }
            // The flag is toggled once after either branch, so the next tap does the opposite
            // action.
            VideoPlayer.this.isPlaying = !VideoPlayer.this.isPlaying;
        }
    };
    /**
     * While playing, it copies the current position to the seek bar and start label and re-posts
     * itself in 200 ms. Once the view is no longer playing, it snaps the bar to the full duration
     * and stops.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (VideoPlayer.this.videoView.isPlaying()) {
                int currentPos = VideoPlayer.this.videoView.getCurrentPosition();
                VideoPlayer.this.seekBar.setProgress(currentPos);
                try {
                    VideoPlayer.this.startTimeView.setText(VideoPlayer.formatTime(currentPos));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only an exact match with the duration triggers this reset. Any other position
                // re-posts the loop.
                if (currentPos == VideoPlayer.this.videoDuration) {
                    VideoPlayer.this.seekBar.setProgress(0);
                    VideoPlayer.this.startTimeView.setText("00:00");
                    VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
                    return;
                }
                VideoPlayer.this.handler.postDelayed(VideoPlayer.this.progressRunnable, 200);
                return;
            }
            VideoPlayer.this.seekBar.setProgress(VideoPlayer.this.videoDuration);
            try {
                VideoPlayer.this.startTimeView.setText(VideoPlayer.formatTime(VideoPlayer.this.videoDuration));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
        }
    };

    /**
     * Same minutes-and-seconds split as the list's duration text: 65,000 ms gives "01:05", and
     * minutes are not wrapped at 60.
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Asks before deleting. Confirming removes the file from disk only if it exists, then removes
     * its MediaStore row and leaves the screen according to playerState. Cancel does nothing.
     */
    public void confirmDelete() {
        new AlertDialog.Builder(this).setMessage("Are you sure you want to delete this file ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(VideoPlayer.this.songPath);
                if (file.exists()) {
                    file.delete();
                    try {
                        // The row is matched by both the content URI found in loadThumbnail and
                        // the _data path. Without this step, the list would keep listing the
                        // deleted video.
                        VideoPlayer.this.getContentResolver().delete(VideoPlayer.this.contentUri, "_data=?", new String[]{VideoPlayer.this.songPath});
                        if (VideoPlayer.this.playerState.equalsIgnoreCase("0")) {
                            VideoPlayer.this.finish();
                        } else if (VideoPlayer.this.playerState.equalsIgnoreCase("1")) {
                            Intent intent = new Intent(VideoPlayer.this, HomeAct.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            VideoPlayer.this.startActivity(intent);
                            VideoPlayer.this.finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(true).show();
    }

    /**
     * Finds the MediaStore row whose path contains the given path. With _id DESC, the highest id
     * comes first when several match. The row's content URI goes into videoUri and contentUri, and
     * its mini thumbnail is shown. If no row matches, both URIs stay unset.
     */
    public void loadThumbnail(Context context, String path) {
        String sortOrder = " _id DESC";
        String[] proj = new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added", "album"};
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "_data  like ?", new String[]{"%" + path + "%"}, sortOrder);
        if (cursor.moveToFirst()) {
            this.videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoCursorUtils.getVideoId(cursor));
            this.contentUri = this.videoUri;
            ContentResolver crThumb = getContentResolver();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            // MINI_KIND asks MediaStore for the smaller of its standard video thumbnail sizes.
            this.thumbnailView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MINI_KIND, null));
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The state branch then either finishes again or
        // relaunches HomeAct with FLAG_ACTIVITY_CLEAR_TOP, so an existing HomeAct is brought
        // forward instead of stacked.
        super.onBackPressed();
        if (this.playerState.equalsIgnoreCase("0")) {
            finish();
        } else if (this.playerState.equalsIgnoreCase("1")) {
            Intent intent = new Intent(this, HomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_videoplayer);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        // With no extras, songPath stays "" and playerState stays null.
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.songPath = this.extras.getString("song");
            this.playerState = this.extras.getString("state");
        }
        this.thumbnailView = (ImageView) findViewById(R.id.ivScreen);
        try {
            // Runs before the buttons are wired because share and delete rely on the URIs it sets.
            // Any failure is swallowed and leaves them unset.
            loadThumbnail(getApplicationContext(), this.songPath);
        } catch (Exception e) {
        }
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VideoPlayer.this.playerState.equalsIgnoreCase("0")) {
                    VideoPlayer.this.finish();
                } else if (VideoPlayer.this.playerState.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(VideoPlayer.this, HomeAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    VideoPlayer.this.startActivity(intent);
                    VideoPlayer.this.finish();
                }
            }
        });
        this.deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        this.shareButton = (ImageButton) findViewById(R.id.btn_share);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.seekBar = (SeekBar) findViewById(R.id.sbVideo);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.startTimeView = (TextView) findViewById(R.id.tvStartVideo);
        this.endTimeView = (TextView) findViewById(R.id.tvEndVideo);
        this.playButton = (ImageButton) findViewById(R.id.btnPlayVideo);
        this.titleView = (TextView) findViewById(R.id.txt_filename);
        // Shows the file name without folder or extension. For "/x/clip.mp4" it takes the text
        // after the last "/" and before the last ".", which is "clip".
        this.titleView.setText(this.songPath.substring(this.songPath.lastIndexOf("/") + 1, this.songPath.lastIndexOf(".")));
        this.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete and share both pause first and reset the icon and flag, so the next play
                // tap resumes instead of pausing.
                if (VideoPlayer.this.videoView.isPlaying()) {
                    VideoPlayer.this.videoView.pause();
                    VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
                    VideoPlayer.this.playButton.setBackgroundResource(R.mipmap.r_play);
                    VideoPlayer.this.isPlaying = false;
                }
                VideoPlayer.this.confirmDelete();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VideoPlayer.this.videoView.isPlaying()) {
                    VideoPlayer.this.videoView.pause();
                    VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
                    VideoPlayer.this.playButton.setBackgroundResource(R.mipmap.r_play);
                    VideoPlayer.this.isPlaying = false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, VideoPlayer.this.videoUri);
                    VideoPlayer.this.startActivity(Intent.createChooser(intent, "Share File"));
                } catch (Exception e) {
                }
            }
        });
        this.videoView.setVideoPath(this.songPath);
        // Positions playback 100 ms in before anything starts. The play handler later seeks again
        // to the seek bar's position.
        this.videoView.seekTo(100);
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayer.this.getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so only the toast is shown.
                return true;
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                VideoPlayer.this.videoDuration = VideoPlayer.this.videoView.getDuration();
                // The duration becomes both the seek bar range and the end label. For 65,000 ms
                // the bar runs from 0 to 65,000 and the label reads "01:05".
                VideoPlayer.this.seekBar.setMax(VideoPlayer.this.videoDuration);
                VideoPlayer.this.startTimeView.setText("00:00");
                try {
                    VideoPlayer.this.endTimeView.setText(VideoPlayer.formatTime(VideoPlayer.this.videoDuration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayer.this.videoView.setVisibility(View.VISIBLE);
                VideoPlayer.this.playButton.setBackgroundResource(R.mipmap.r_play);
                VideoPlayer.this.playButton.setVisibility(View.VISIBLE);
                // Rewinds the view, bar and label to the start and stops the progress loop, so the
                // next play tap starts from 0.
                VideoPlayer.this.videoView.seekTo(0);
                VideoPlayer.this.seekBar.setProgress(0);
                VideoPlayer.this.startTimeView.setText("00:00");
                VideoPlayer.this.handler.removeCallbacks(VideoPlayer.this.progressRunnable);
                // isPlaying was true while the video ran, so this flips it to false. The next tap
                // then takes the start branch.
                VideoPlayer.this.isPlaying = !VideoPlayer.this.isPlaying;
            }
        });
        this.playButton.setOnClickListener(this.playClickListener);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video. setProgress calls from progressRunnable report fromUser
        // as false, so they do not feed back into seekTo.
        if (fromUser) {
            this.videoView.seekTo(progress);
            try {
                this.startTimeView.setText(formatTime(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
