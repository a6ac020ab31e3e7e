/*
 * Robolectric tests for the home screen's select button and for the SelectVideo and SelectAudio
 * pickers. Each picker test sets the activity up first and then adds one video and one audio file
 * through openPicker, so a count of 1 shows that the picker kept only its own kind. The video pick
 * hands the path to AudioVideoMix, while the audio pick leaves it in MixSession.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.audio.select.audiofile.SelectAudio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import mixerapp.addaudio.selectvideo.SelectVideo;

public class PickersTest extends MediaTestBase {

    private File video;
    private File audio;

    /**
     * Both files are added on every call and kept in the fields for the path checks. The picker
     * already exists when they appear, so the list is read only after settle(); the dots test
     * shows that the list has no adapter before this call.
     */
    private ListView openPicker(Activity picker) throws Exception {
        video = media("clip.mp4", new File(storage.getRoot(), "DCIM"), "clip.mp4", 1_000_000_000L);
        audio = media("tone.m4a", new File(storage.getRoot(), "Music"), "tone.m4a", 2_000_000_000L);
        settle();
        return picker.findViewById(R.id.listview);
    }

    /**
     * Asks the adapter for a fresh row (convertView null) and joins its two text lines with one
     * space, so "clip.mp4" over "00:04" reads "clip.mp4 00:04".
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void homeSelectButtonOpensSelectVideo() {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        home.findViewById(R.id.imbgtn_select).performClick();
        assertEquals(SelectVideo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectVideoListsVideosAndOpensTheMixScreen() throws Exception {
        SelectVideo picker = Robolectric.buildActivity(SelectVideo.class).setup().get();
        ListView list = openPicker(picker);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("clip.mp4 00:04", name(list, 0));
        // Clicks with a null view and id 0, so the pickers' item listeners must work from the
        // position alone.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(AudioVideoMix.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getPath(), started.getStringExtra("song"));
    }

    @Test
    public void selectAudioListsAudioAndSetsTheMixSession() throws Exception {
        SelectAudio picker = Robolectric.buildActivity(SelectAudio.class).setup().get();
        ListView list = openPicker(picker);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("tone.m4a 00:06", name(list, 0));
        list.performItemClick(null, 0, 0);
        // The audio pick reports back through MixSession's static fields and by finishing, not
        // through an intent as the video pick does.
        assertEquals(1, MixSession.mode);
        assertEquals(audio.getPath(), MixSession.audioPath);
        assertEquals("tone.m4a", MixSession.audioName);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void dotsShowWhileTheListLoadsAndStopWithTheScreen() throws Exception {
        ActivityController<SelectVideo> controller = Robolectric.buildActivity(SelectVideo.class).setup();
        SelectVideo picker = controller.get();
        View dots = picker.findViewById(R.id.dots);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertNull(((ListView) picker.findViewById(R.id.listview)).getAdapter());
        openPicker(picker);
        assertEquals(View.GONE, dots.getVisibility());
        controller.pause().stop().destroy();
        // idle() runs only the tasks that are due now, so a delayed or self-reposting task left by
        // the dots or the loader would still be queued; Duration.ZERO from the next line means
        // none is.
        shadowOf(getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }
}
