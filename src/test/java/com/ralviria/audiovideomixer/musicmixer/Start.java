/*
 * Host entry rather than a check. The MediaProvider stub is registered and filled before HomeAct
 * starts, because scan() inserts through the resolver and HomeAct's first load must already find
 * the rows. The loop then waits for HomeAct.videoAdapter and prints each VideoItem's name,
 * duration and size, two spaces apart.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The start, not a test: the host's part of running the app. The folder given as -Dfolder is the
 * device's external storage; its media files are scanned into the media provider stand-in, HomeAct
 * is started, and the rows of its list are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Without -Dfolder the property is null, and new File(null) throws NullPointerException.
        File folder = new File(System.getProperty("folder")).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.scan(RuntimeEnvironment.getApplication().getContentResolver(), folder);
        Robolectric.buildActivity(HomeAct.class).setup();
        // The sleep gives work off the main thread time to finish, and idle() then runs what that
        // work posted back; the loop ends only once videoAdapter is set.
        while (HomeAct.videoAdapter == null) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        for (int i = 0; i < HomeAct.videoAdapter.getCount(); i++) {
            VideoItem video = (VideoItem) HomeAct.videoAdapter.getItem(i);
            System.out.println(video.getName() + "  " + video.getDuration() + "  " + video.getSize());
        }
    }
}
