/*
 * Drives AudioVideoMix end to end under Robolectric: startMix opens it on a copied clip and fires
 * the video's prepared listener, and pickAudio goes through the real SelectAudio list before
 * resuming the mix. Tests read the trim through onRetainNonConfigurationInstance, which returns
 * the TrimState, and read the screen's texts. Every data source reports 6000 ms through the shadow
 * player, so the slice runs from 0 to 6000 even though the file is 4 s long. The create test needs
 * ffprobe on the path and inspects the real file the mix writes.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.audio.select.audiofile.SelectAudio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

public class AudioVideoMixTest extends MediaTestBase {

    private ActivityController<AudioVideoMix> controller;
    private AudioVideoMix mix;

    /** Opens the mix screen on a 4 s clip, whose player reports 6 s, and prepares the video. */
    private void startMix() throws Exception {
        // Placed in DCIM, outside the app's save folder.
        File video = media("clip.mp4", new File(storage.getRoot(), "DCIM"), "clip.mp4", 1_000_000_000L);
        // setup() runs create, start and resume; the song extra is the one SelectVideo sends.
        controller = Robolectric.buildActivity(AudioVideoMix.class, new Intent().putExtra("song", video.getPath())).setup();
        mix = controller.get();
        // Fires the prepared listener directly with a player reporting 6000 ms; the tests then see
        // the slice end at 6000.
        shadowOf(AudioVideoMix.videoView).getOnPreparedListener().onPrepared(preparedPlayer(video.getPath()));
    }

    /** Picks the tone through SelectAudio, as the add button does, and comes back to the mix. */
    private void pickAudio() throws Exception {
        media("tone.m4a", new File(storage.getRoot(), "Music"), "tone.m4a", 2_000_000_000L);
        // The add button starts SelectAudio, and the picker is built from the intent the shadow
        // recorded.
        mix.findViewById(R.id.imgbtn_add).performClick();
        SelectAudio picker = Robolectric.buildActivity(SelectAudio.class, shadowOf(mix).getNextStartedActivity()).setup().get();
        // Runs the picker's LoadMediaTask and its onPostExecute, so the list has its adapter
        // before the click.
        settle();
        ((ListView) picker.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Pausing and resuming replays the return from the picker, so onResume reads what onPick
        // stored in MixSession.
        controller.pause().resume();
        // Invoking the new audio player's prepared listener lets the screen show the audio's
        // length.
        shadowOf(AudioVideoMix.mediaPlayer).invokePreparedListener();
    }

    private TrimState trim() {
        return (TrimState) mix.onRetainNonConfigurationInstance();
    }

    private String text(int id) {
        return ((TextView) mix.findViewById(id)).getText().toString();
    }

    private static void drag(View bar, float fromX, float toX) {
        // Down at fromX, one move to toX, then up, all at y = 10; x is truncated to whole pixels.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, (int) fromX}, {MotionEvent.ACTION_MOVE, (int) toX}, {MotionEvent.ACTION_UP, (int) toX}}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], 10, 0));
        }
    }

    @Test
    public void sliceStartsAsTheWholeClipAndFollowsTheThumbs() throws Exception {
        startMix();
        assertEquals(0, trim().getStart());
        assertEquals(6000, trim().getEnd());
        assertEquals("00:06", text(R.id.right_pointer));

        View bar = mix.findViewById(R.id.seekBar1);
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // The left thumb sits one radius from the edge for value 0; dragging it to mid-width gives
        // (w/2 - r) * 6000 / (w - 2r) = 3000.
        drag(bar, thumb, bar.getWidth() / 2f);
        assertEquals(3000, trim().getStart());
        assertEquals("00:03", text(R.id.left_pointer));
        // Moving the left thumb also seeks the video to the new start.
        assertEquals(3000, AudioVideoMix.videoView.getCurrentPosition());
    }

    @Test
    public void playPreviewsTheSliceAndStopsAtItsEnd() throws Exception {
        startMix();
        View play = mix.findViewById(R.id.btnPlayVideo);
        play.performClick();
        assertTrue(AudioVideoMix.playing);
        assertTrue(AudioVideoMix.videoView.isPlaying());
        play.performClick();
        assertFalse(AudioVideoMix.playing);
        assertFalse(AudioVideoMix.videoView.isPlaying());

        play.performClick();
        // Seeking to 6000 puts playback at the slice's end, and 50 ms of main-looper time must be
        // enough for the screen to stop it.
        AudioVideoMix.videoView.seekTo(6000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(AudioVideoMix.videoView.isPlaying());
        assertFalse(AudioVideoMix.playing);
    }

    @Test
    public void pickedAudioShowsItsNameAndBarAndCloseDropsIt() throws Exception {
        startMix();
        pickAudio();
        assertEquals("tone.m4a", text(R.id.audio_name));
        // Matches the 6000 ms that every shadow player reports.
        assertEquals("00:06", text(R.id.tvEndAudio));
        assertEquals(View.VISIBLE, mix.findViewById(R.id.lnr_audio_select).getVisibility());
        assertEquals(View.GONE, mix.findViewById(R.id.lnr_imgbtnadd).getVisibility());

        // Close hides the audio row, brings back the add row and clears MixSession.mode.
        mix.findViewById(R.id.imgbtn_close).performClick();
        assertEquals(View.GONE, mix.findViewById(R.id.lnr_audio_select).getVisibility());
        assertEquals(View.VISIBLE, mix.findViewById(R.id.lnr_imgbtnadd).getVisibility());
        assertEquals(0, MixSession.mode);
    }

    @Test
    public void createWithoutAudioAsksForIt() throws Exception {
        startMix();
        mix.findViewById(R.id.toolbar_create).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Select Audio", dialog.getTitle().toString());
        // Idling the main looper after the click lets the button's handler start SelectAudio
        // before the started intent is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(SelectAudio.class.getName(), shadowOf(mix).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createWithAudioWritesTheMixAndScansIt() throws Exception {
        startMix();
        pickAudio();
        View bar = mix.findViewById(R.id.seekBar1);
        // The same drag as in the first test, so the slice runs from 3000 to 6000.
        drag(bar, 10 * bar.getResources().getDisplayMetrics().density, bar.getWidth() / 2f);
        mix.findViewById(R.id.toolbar_create).performClick();
        // The mix is written by background work; settle runs it and its completion on the main
        // looper.
        settle();
        // Only names made of Mixaudiovideo_, digits and .mkv count.
        File[] mixes = appFolder.listFiles((dir, name) -> name.matches("Mixaudiovideo_\\d+\\.mkv"));
        assertEquals(1, mixes.length);
        // With csv=p=0, ffprobe prints one line per stream with its codec type, then the format's
        // duration.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", mixes[0].getPath()).start();
        String[] streams = new BufferedReader(new InputStreamReader(probe.getInputStream())).lines().toArray(String[]::new);
        assertEquals("video,audio", streams[0] + "," + streams[1]);
        // The slice is 3 s to 6 s of the 6 s the player reports, so the mix lasts 3 s.
        assertEquals(3, Double.parseDouble(streams[2]), 0.2);
        // The finished file must be passed to the media scanner so it reaches MediaStore, where
        // the home list reads mixes.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mixes[0].getPath()));
    }

    @Test
    public void failedMixIsShownAndOpensNoPlayer() throws Exception {
        startMix();
        pickAudio();
        // Deleting the chosen audio file takes away one of the mix's inputs, which forces the
        // failure path.
        new File(MixSession.audioPath).delete();
        mix.findViewById(R.id.toolbar_create).performClick();
        settle();
        assertFalse(mix.progressDialog.isShowing());
        assertEquals("Mix failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void resumingAgainReleasesTheEarlierAudioPlayer() throws Exception {
        startMix();
        pickAudio();
        MediaPlayer earlier = AudioVideoMix.mediaPlayer;
        // A second resume with MixSession still set loads the audio again, and the earlier player
        // must reach END, meaning it was released.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
    }

    /**
     * Returns the thumb chosen on the down event, read before the up event resets it to 0.
     */
    private static int pressAt(VideoSliceSeekBarH bar, float x) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        int selected = bar.getSelectedThumb();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        return selected;
    }

    /** A bar 200 px long from 0 to 2000, so 10 per px, with a minimum gap of 500. */
    @Test
    public void sliceBarKeepsItsBoundsAndGapSelectsTheNearerThumbAndBlocks() {
        VideoSliceSeekBarH bar = new VideoSliceSeekBarH(RuntimeEnvironment.getApplication(), null);
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        // The width is 200 px of track plus one radius at each end, so toX(0) = thumb and
        // toX(2000) = thumb + 200.
        bar.layout(0, 0, (int) (200 + 2 * thumb), 40);
        bar.setMaxValue(2000);
        // The right thumb starts at 0 like the left, so it is moved to the maximum first.
        bar.setRightProgress(2000);
        bar.setProgressMinDiff(500);

        // The press is 5 px from the left thumb and 195 px from the right, so the left one is
        // picked.
        assertEquals(1, pressAt(bar, thumb + 5));
        assertEquals(2, pressAt(bar, thumb + 195));
        // The midpoint is 100 px from both thumbs, beyond two radii on this display, so neither is
        // picked.
        assertEquals(0, pressAt(bar, thumb + 100));
        assertEquals(0, bar.getSelectedThumb());

        // toValue(-50) is negative, so the left thumb clamps at 0.
        drag(bar, thumb, -50);
        assertEquals(0, bar.getLeftProgress());
        // x = 500 maps far past 2000, so the right thumb clamps at the maximum.
        drag(bar, thumb + 200, 500);
        assertEquals(2000, bar.getRightProgress());
        // The drag asks for 2000, but the gap holds the left thumb at 2000 - 500 = 1500.
        drag(bar, thumb, thumb + 200);
        assertEquals(1500, bar.getLeftProgress());

        bar.setSliceBlocked(true);
        // If the bar were not blocked, this press would pick the left thumb at thumb + 150 and
        // drag it down to 0.
        drag(bar, thumb + 150, thumb);
        assertEquals(1500, bar.getLeftProgress());
    }
}
