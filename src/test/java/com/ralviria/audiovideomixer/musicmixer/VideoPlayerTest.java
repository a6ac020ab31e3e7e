/*
 * Tests VideoPlayer on one video in appFolder, driving its VideoView through Robolectric's
 * ShadowVideoView, whose prepared and completion listeners are fired by hand. The "state" extra
 * decides where delete and back lead: "1" also starts HomeAct, while "0" only finishes. The tests
 * read videoView, seekBar, playButton and isPlaying directly, so those members must stay visible
 * to the package.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

public class VideoPlayerTest extends MediaTestBase {

    private File video;
    private VideoPlayer player;
    private ShadowVideoView shadowVideo;

    /**
     * The duration is set before onPrepared is fired, because the end label "00:04" and the seek
     * bar's max of 4000 both come from it. The callback gets null, so the player's listener must
     * not use its MediaPlayer argument.
     */
    private void startPlayer(String state) throws Exception {
        video = media("clip.mp4", appFolder, "mix.mp4", 1_000_000_000L);
        Intent intent = new Intent().putExtra("song", video.getPath()).putExtra("state", state);
        player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        shadowVideo = shadowOf(player.videoView);
        shadowVideo.setDuration(4000);
        shadowVideo.getOnPreparedListener().onPrepared(null);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void confirmDelete() {
        player.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm posted to the main looper before the tests check the file and
        // the provider.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsTheVideoWithItsThumbnailAndTimes() throws Exception {
        startPlayer("0");
        // The file was written as mix.mp4, so the name is shown without its extension.
        assertEquals("mix", text(R.id.txt_filename));
        assertEquals("00:04", text(R.id.tvEndVideo));
        assertEquals(4000, player.seekBar.getMax());
        assertNotNull(((ImageView) player.findViewById(R.id.ivScreen)).getDrawable());
    }

    @Test
    public void playsPausesSeeksAndResetsOnCompletion() throws Exception {
        startPlayer("0");
        player.playButton.performClick();
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // Called directly with fromUser true, as a drag would be, so the player itself must seek
        // the video.
        player.onProgressChanged(player.seekBar, 2000, true);
        assertEquals(2000, player.videoView.getCurrentPosition());
        assertEquals("00:02", text(R.id.tvStartVideo));
        // After 200 ms of looper time the bar still reads 2000: the shadow's position changes only
        // through seekTo, so the bar's updates read that value back.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2000, player.seekBar.getProgress());
        player.playButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
        assertFalse(player.isPlaying);

        // Playing again before completion shows that completion, not the pause, is what clears
        // isPlaying and rewinds the bar and label.
        player.playButton.performClick();
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(0, player.seekBar.getProgress());
        assertEquals("00:00", text(R.id.tvStartVideo));
        assertFalse(player.isPlaying);
    }

    @Test
    public void deleteInStateZeroFinishes() throws Exception {
        startPlayer("0");
        confirmDelete();
        assertFalse(video.exists());
        assertEquals(0, providerRows(video));
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void deleteInStateOneGoesBackHome() throws Exception {
        startPlayer("1");
        confirmDelete();
        assertFalse(video.exists());
        assertEquals(0, providerRows(video));
        assertTrue(player.isFinishing());
        assertEquals(HomeAct.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheVideosUri() throws Exception {
        startPlayer("0");
        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(video.getPath(), sharedPath(chooser));
    }

    @Test
    public void backLeavesAsTheStateSays() throws Exception {
        startPlayer("1");
        player.findViewById(R.id.btn_back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(HomeAct.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity above took the HomeAct intent off the queue, so the null check
        // below sees only what this second player starts.
        startPlayer("0");
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
