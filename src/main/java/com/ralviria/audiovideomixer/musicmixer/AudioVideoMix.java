/*
 * Lets the user trim a video, pick an audio track, preview both together and mux them into a new
 * file through a native ffmpeg-style entry point. onCreate restores or builds the TrimState and
 * wires the buttons, and setupPlayers binds the video slice bar to the VideoView. When
 * MixSession.mode is 1, onResume builds a MediaPlayer for MixSession.audioPath and binds the audio
 * slice bar. togglePlayback and the static PlaybackTicker drive playback, updating positions every
 * 50 ms until the right slice edge. MixTask runs the mix off the main thread, and on success
 * launchRunnable opens VideoPlayer with the output path. The views, the MediaPlayer and the
 * playing flag are static so that the static nested ticker can reach them.
 */
package com.ralviria.audiovideomixer.musicmixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.audio.select.audiofile.SelectAudio;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioVideoMix extends Activity {

    private InterstitialAd interstitialAd;
    /**
     * Holds the video path and the slice start and end in milliseconds. It is handed back through
     * onRetainNonConfigurationInstance, so a configuration change keeps the selection without
     * reading the intent again.
     */
    private TrimState trimState = new TrimState();

    //Context
    Context context;

    //Progress Dialog
    ProgressDialog progressDialog = null;

    //ImageButton
    ImageButton createButton, addButton, backButton, closeButton;

    //ImageView
    ImageView screenView;

    //Linear Layout
    static LinearLayout addLayout, audioSelectLayout;

    //Buttons
    static View playButton;

    //Boolean
    static Boolean playing = false;

    //File name and output path
    TextView fileNameText;
    /**
     * Set by MixTask.doInBackground and read afterwards by launchRunnable and the media scan, so
     * it has no value until a mix has run.
     */
    String outputPath;

    TextView leftPointerText, rightPointerText;

    //Video Preview
    static VideoView videoView;
    static VideoSliceSeekBarH videoSeekBar;

    //Audio Preview
    static AudioSliceSeekBar audioSeekBar;
    /**
     * Stays null until onResume sees mode 1. The close button, the back button and onBackPressed
     * release it and set it back to null, which is why every use checks for null first.
     */
    static MediaPlayer mediaPlayer;
    private static TextView audioStartText, audioEndText, audioNameText;

    //Handler
    Handler handler = new Handler();
    /**
     * One static ticker is shared by all instances. Its pending flag keeps at most one of its own
     * messages queued at a time.
     */
    private static PlaybackTicker progressTicker = new PlaybackTicker();

    //Runnable
    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // Dismisses the mix dialog if it is still up, then opens VideoPlayer with the mixed
            // file and state "1". onMixDone posts it with a 1000 ms delay after a successful mix.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            handler.removeCallbacks(launchRunnable);
            Intent intent = new Intent(AudioVideoMix.this, VideoPlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("song",outputPath);
            intent.putExtra("state","1");
            startActivity(intent);
            System.exit(0);
        }
    };

    static {
        // The native library must be loaded before mixapply is first called, and this static block
        // loads it when the class is initialised.
        System.loadLibrary("mixapply");
    }

    /**
     * Takes an ffmpeg-style argument list whose first element is "ffmpeg" and returns an exit
     * status. MixTask treats 0 as success.
     */
    public static native int mixapply(String... cmd);

    @SuppressLint("NewApi")
    public static String formatTime(long millis) {
        String output = "00:00";
        // Minutes are whole minutes and seconds are the remainder. For example, 125000 ms gives 2
        // minutes and 125 - 120 = 5 seconds, printed as "02:05". Minutes are not capped at 59, so
        // 3600000 ms prints "60:00".
        output = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return output;
    }

    @SuppressLint("NewApi")
    public static String formatTime(long millis, boolean addSec) {
        String output = "00:00";
        output = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        return output;
    }

    /**
     * Must run after setContentView. It fills the static view fields that setupPlayers,
     * togglePlayback and the ticker read.
     */
    private void bindViews() {
        leftPointerText = (TextView) findViewById(R.id.left_pointer);
        rightPointerText = (TextView) findViewById(R.id.right_pointer);
        audioSeekBar = (AudioSliceSeekBar) findViewById(R.id.audioSeekBar);
        videoSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seekBar1);
        videoView = (VideoView) findViewById(R.id.videoView1);
        screenView = (ImageView) findViewById(R.id.ivScreen);
        playButton = findViewById(R.id.btnPlayVideo);
        audioStartText = (TextView) findViewById(R.id.tvStartAudio);
        audioEndText = (TextView) findViewById(R.id.tvEndAudio);
        audioNameText = (TextView) findViewById(R.id.audio_name);
    }

    /**
     * The prepared listener is registered before the video path is set, so the duration-dependent
     * slice setup waits until the video is ready. onCreate calls this and onResume calls it again
     * in audio mode, replacing the listeners each time.
     */
    private void setupPlayers() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                videoSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SliceChangeListener() {
                    @Override
                    public void onSliceChanged(int startValue, int endValue) {

                        // 1 is the left thumb
                        if (videoSeekBar.getSelectedThumb() == 1) {
                            // Moving the left thumb jumps the video to the new start, so the
                            // preview frame matches the trim start.
                            videoView.seekTo(videoSeekBar.getLeftProgress());
                        }

                        leftPointerText.setText(formatTime(startValue, true));
                        rightPointerText.setText(formatTime(endValue, true));

                        // These millisecond bounds are what MixTask later divides by 1000 to get
                        // whole seconds.
                        trimState.setStart(startValue);
                        trimState.setEnd(endValue);

                        // Audio that is already playing restarts from its own slice start, keeping
                        // the two previews aligned after the video slice changes.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.seekTo(audioSeekBar.getLeftProgress());
                                audioSeekBar.setPlaybackProgress(audioSeekBar.getLeftProgress());
                                mediaPlayer.start();

                            }
                        }
                        // The video's own sound is muted on every slice change, so only the chosen
                        // audio is heard in the preview.
                        mp.setVolume(0, 0);
                    }
                });
                // The slice bar's range is the video duration in milliseconds, with the thumbs at
                // both ends and no minimum gap between them.
                videoSeekBar.setMaxValue(mp.getDuration());

                videoSeekBar.setLeftProgress(0);
                videoSeekBar.setRightProgress(mp.getDuration());
                videoSeekBar.setProgressMinDiff(0);

            }
        });


        videoView.setVideoPath(trimState.getVideoPath());

        // The handler flips the playing flag and the icon, then togglePlayback uses
        // videoView.isPlaying to decide whether to pause or start. mediaPlayer.start() runs first,
        // so in the start branch the audio is already playing and gets rewound to its slice start.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                if (!playing) {
                    playButton.setBackgroundResource(R.mipmap.r_pause);
                    playing = true;
                } else {
                    playButton.setBackgroundResource(R.mipmap.r_play);
                    playing = false;
                }
                togglePlayback();

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the video reaches its end, the button shows the play icon again.
                playButton.setBackgroundResource(R.mipmap.r_play);
            }
        });
    }

    /**
     * Pausing stops the video and audio and clears the progress marker. Starting seeks the video
     * to the left thumb, starts it and kicks the ticker, which moves the marker and stops playback
     * at the right thumb.
     */
    private void togglePlayback() {

        if (videoView.isPlaying()) {
            videoView.pause();
            videoSeekBar.setSliceBlocked(true);
            videoSeekBar.clearPlaybackProgress();
            if (mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }

            }
        } else {
            videoView.seekTo(videoSeekBar.getLeftProgress());
            videoView.start();
            videoSeekBar.setPlaybackProgress(videoSeekBar.getLeftProgress());
            progressTicker.scheduleUpdate();
            if (mediaPlayer != null){
                
                // Audio is only re-seeked when it is already playing. A paused MediaPlayer is not
                // started here, which is why the play button starts it first.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.seekTo(audioSeekBar.getLeftProgress());
                    audioSeekBar.setPlaybackProgress(audioSeekBar.getLeftProgress());
                    mediaPlayer.start();

                }

            }
        }
    }


    @Override
    public Object onRetainNonConfigurationInstance() {
        // This object comes back from getLastNonConfigurationInstance in onCreate after a
        // configuration change.
        return trimState;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            // Clear the session so the next open starts without audio, and release the player.
            MixSession.mode = 0;
            MixSession.audioPath = "";
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
    }

    /**
     * Works as a message loop. Each handled message updates both progress markers, and while the
     * video plays inside the slice it posts updateRunnable 50 ms later, which sends the next
     * message.
     */
    private static class PlaybackTicker extends Handler {
        private boolean pending = false;
        private Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleUpdate();
            }
        };

        /**
         * pending stays true from the moment a message is sent until handleMessage runs, so
         * repeated calls in between collapse into a single message.
         */
        private void scheduleUpdate() {
            if (!pending) {
                pending = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that scheduleUpdate can queue the next tick, whether from
            // updateRunnable or from a playback start.
            pending = false;
            videoSeekBar.setPlaybackProgress(videoView.getCurrentPosition());
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    audioSeekBar.setPlaybackProgress(mediaPlayer.getCurrentPosition());
                }
            }

            // For example, with the right thumb at 8000 ms, a position of 7980 posts another tick.
            // At 8010 the else branch pauses video and audio and unblocks the slice bar.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSeekBar.getRightProgress()) {
                postDelayed(updateRunnable, 50);
            } else {
                // The else branch is also reached when the video has already stopped on its own;
                // then only the slice bar and any playing audio are reset.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.mipmap.r_play);
                    playButton.setVisibility(View.VISIBLE);
                    playing = false;
                }
                videoSeekBar.setSliceBlocked(false);
                videoSeekBar.clearPlaybackProgress();
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        audioSeekBar.setSliceBlocked(false);
                        audioSeekBar.clearPlaybackProgress();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById below, including the ones in
        // bindViews.
        setContentView(R.layout.act_vid_cropper);

        //Initialising Variables
        createButton = (ImageButton) findViewById(R.id.toolbar_create);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        // A fresh screen starts with no audio chosen. onResume reads the mode to decide which
        // layout to show.
        MixSession.mode = 0;
        MixSession.audioPath = "";
        playing = false;
        context = this;
        addLayout = (LinearLayout) findViewById(R.id.lnr_imgbtnadd);
        audioSelectLayout = (LinearLayout) findViewById(R.id.lnr_audio_select);
        addButton = (ImageButton) findViewById(R.id.imgbtn_add);
        fileNameText = (TextView) findViewById(R.id.textfilename);

        bindViews();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true)
                .build();
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);


        // After a configuration change the retained TrimState replaces the new one and the intent
        // is not read. Otherwise the "song" extra gives the video path, and its last path segment
        // is shown as the file name; "/sdcard/Movies/clip.mp4" shows "clip.mp4".
        Object objectConfig = getLastNonConfigurationInstance();
        if (objectConfig != null) {
            trimState = (TrimState) objectConfig;
        } else {
            Bundle b = getIntent().getExtras();
            trimState.setVideoPath(b.getString("song"));
            String[] paths = b.getString("song").split("/");
            fileNameText.setText(paths[paths.length - 1]);
        }
        setupPlayers();

        // Starts audio selection and shows the interstitial only if it has finished loading;
        // otherwise no ad appears.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AudioVideoMix.this, SelectAudio.class);
                startActivity(intent);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        closeButton = (ImageButton) findViewById(R.id.imgbtn_close);
        // Returns the screen to the no-audio state: shows the add layout, pauses a playing video,
        // clears MixSession and frees the MediaPlayer.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addLayout.setVisibility(View.VISIBLE);
                audioSelectLayout.setVisibility(View.GONE);
                MixSession.mode = 0;
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setBackgroundResource(R.mipmap.r_play);
                        playButton.setVisibility(View.VISIBLE);
                        playing = false;
                    }
                }
                MixSession.audioPath = "";
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 0 means no audio is chosen, so the user is asked to pick a track instead of
                // mixing. Mode 1 pauses both previews and starts MixTask, and any other value does
                // nothing.
                if (MixSession.mode == 0) {
                    new AlertDialog.Builder(AudioVideoMix.this).setTitle("Select Audio").setMessage("Select audio file ?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                            Intent intent = new Intent(AudioVideoMix.this, SelectAudio.class);
                            startActivity(intent);

                        }
                    }).show();

                } else if (MixSession.mode == 1) {


                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    }
                    if (mediaPlayer != null) {

                        mediaPlayer.pause();
                    }

                    new MixTask().execute();

                }


            }
        });

        // Does the same session and player cleanup as onBackPressed, then finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MixSession.mode = 0;
                MixSession.audioPath = "";
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    Log.e("", "back  button working...");
                }
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With audio chosen, every resume releases the old MediaPlayer and builds a new one for
            // MixSession.audioPath.
            // It also calls setupPlayers again, which re-prepares the video.
            if (MixSession.mode == 1) {
                // The create button is made visible whenever audio mode is entered.
                createButton.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // The old player is released before the new one replaces it, so only one player is
                // held at a time.
                mediaPlayer = new MediaPlayer();
                playButton.setBackgroundResource(R.mipmap.r_play);
                playing = false;
                setupPlayers();
                addLayout.setVisibility(View.GONE);
                audioSelectLayout.setVisibility(View.VISIBLE);
                try {
                    audioNameText.setText(MixSession.audioName);
                    mediaPlayer.setDataSource(
                            MixSession.audioPath);
                    // prepare() runs synchronously here. Failures from setting the source or from
                    // preparing are printed and not rethrown, so the rest of this block still
                    // runs.
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Binds the audio slice bar to the track. Its range is the track duration in
                // milliseconds, both thumbs start at the ends, and moving the left thumb seeks the
                // audio.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                            /* seek bar */
                        audioSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar.SliceChangeListener() {

                            @Override
                            public void onSliceChanged(int startValue,
                                                       int endValue) {

                                // 1 is the left thumb
                                if (audioSeekBar.getSelectedThumb() == 1) {
                                    mediaPlayer.seekTo(audioSeekBar
                                            .getLeftProgress());
                                }

                                audioStartText.setText(formatTime(startValue,
                                        true));
                                audioEndText.setText(formatTime(endValue, true));

                                // A change to the audio slice restarts a playing video from its
                                // slice start and restarts the ticker, keeping the two previews in
                                // step.
                                if (videoView != null) {
                                    if (videoView.isPlaying()) {
                                        videoView.seekTo(videoSeekBar
                                                .getLeftProgress());
                                        videoView.start();
                                        videoSeekBar.setPlaybackProgress(videoSeekBar
                                                .getLeftProgress());
                                        progressTicker.scheduleUpdate();
                                    }

                                }

                            }
                        });
                        audioSeekBar.setMaxValue(mp.getDuration());

                        audioSeekBar.setLeftProgress(0);
                        audioSeekBar.setRightProgress(mp.getDuration());
                        audioSeekBar.setProgressMinDiff(0);

                        audioStartText.setText("00:00");
                        try {

                            // The end label shows the whole track length; for example, 215000 ms
                            // shows as "03:35".
                            audioEndText.setText(""
                                    + formatTime(mp.getDuration()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call an OnCompletionListener for it.
                        return true;
                    }
                });

            } else {
                // With no audio chosen, the screen is reset to the add-audio state and the session
                // is cleared.
                playButton.setBackgroundResource(R.mipmap.r_play);
                playing = false;
                MixSession.mode = 0;
                MixSession.audioPath = "";
                addLayout.setVisibility(View.VISIBLE);
                audioSelectLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows a non-cancellable dialog, runs the native mix off the main thread, then opens the
     * player if the mix succeeded.
     */
    class MixTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The dialog is built on the activity context. launchRunnable dismisses it after a
            // success, and onMixDone dismisses it after a failure.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Adding Audio...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Output goes into a folder under external storage named by the folder_name string
            // resource, which is created when missing.
            outputPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.folder_name);
            File folder = new File(outputPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The millisecond timestamp in the name keeps successive mixes apart, for example
            // "Mixaudiovideo_<millis>.mkv".
            outputPath = folder.getAbsolutePath() + "/Mixaudiovideo_" + System.currentTimeMillis() + ".mkv";
            // For example, a start of 12500 and an end of 30900 ms give videoStart 12, videoEnd 30
            // and videoLength "18". An audio left thumb at 4200 gives audioStart 4.
            int videoStart = trimState.getStart() / 1000;
            int videoEnd = trimState.getEnd() / 1000;
            int audioStart = 0;
            // If the audio slice bar was never bound, the audio is read from its beginning.
            if (audioSeekBar != null) {
                audioStart = audioSeekBar.getLeftProgress() / 1000;
            }
            String videoPath = trimState.getVideoPath();

            String videoLength = "" + (videoEnd - videoStart);
            String audioSec = "0";
            // Each input has its own -ss. The two -map options take stream 0 of the video input
            // and stream 0 of the audio input, and both codecs are copied without re-encoding into
            // a Matroska file. Comparing the status with 0 turns it into the success flag.
            return mixapply("ffmpeg", "-y", "-ss", "" + videoStart, "-t", "" + videoEnd,
                    "-i", videoPath, "-ss", "" + audioStart, "-i", MixSession.audioPath, "-map", "0:0", "-map", "1:0", "-acodec", "copy", "-vcodec", "copy", "-ss", audioSec,
                    "-t", videoLength, outputPath) == 0;
        }

        /**
         * Runs on the main thread through onPostExecute. On success the dialog stays up until
         * launchRunnable dismisses it a second later, while the media scan registers the new file
         * as Matroska video.
         */
        protected void onMixDone(Boolean saved) {
            // A non-zero exit status means no usable mix was written, so the player is not opened.
            if (!saved) {
                progressDialog.dismiss();
                Toast.makeText(context, "Mix failed", Toast.LENGTH_SHORT).show();
                return;
            }
            handler.postDelayed(launchRunnable, 1000);
            MediaScannerConnection.scanFile(context, new String[]{outputPath}, new String[]{"video/x-matroska"}, null);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
           onMixDone(saved);
        }
    }

}
