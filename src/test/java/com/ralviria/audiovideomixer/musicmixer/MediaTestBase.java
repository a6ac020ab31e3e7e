/*
 * Sets up storage, the provider, the shadow player and AsyncTask control before each test, and
 * offers helpers that add real media files and query the provider. Background tasks wait on a
 * paused executor, so each test decides when loading or mixing happens by calling settle. Clips
 * are generated once into target/test-media and reused across tests and runs, so ffmpeg is needed
 * only when a clip is not yet cached.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Each test gets its own external storage, the media provider stand-in, and AsyncTasks that run
 * only when settle() is called. Media clips are made once with ffmpeg and copied in as needed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTestBase {

    /**
     * A cache shared by all tests; a file here is made once and afterwards only copied.
     */
    private static final File MADE = new File("target/test-media");

    /**
     * A fresh temporary root for each test, used as external storage so no test sees another's
     * files.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * AsyncTasks are queued here and do not run until runAll is called.
     */
    protected final PausedExecutorService background = new PausedExecutorService();
    protected ContentResolver resolver;
    /** external storage / folder_name, where the app keeps its mixes. */
    protected File appFolder;

    @Before
    public void setUpMedia() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // Registers MediaProvider under the media authority that MediaStore uris use.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        appFolder = new File(storage.getRoot(), "AudioVideoMixer");
        // Every MediaPlayer reports a 6000 ms duration whatever its source, which is why the mix
        // tests see 6 s for a 4 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // MixSession and mediaPlayer are static, so they are reset here to keep one test's audio
        // choice and player from reaching the next.
        MixSession.mode = 0;
        MixSession.audioPath = "";
        AudioVideoMix.mediaPlayer = null;
    }

    /**
     * Copies a made clip to dir/name, dated modified, and scans it into the provider: "clip.mp4"
     * is 4 s of picture and sound with a keyframe every second, "tone.m4a" 6 s of sound.
     */
    protected File media(String made, File dir, String name, long modified) throws Exception {
        File source = new File(MADE, made);
        if (!source.exists()) {
            MADE.mkdirs();
            // The video is 160x120 at 25 fps with a sine sound for 4 s, encoded as H.264 with a
            // keyframe every 25 frames, one per second, and no B-frames; any other name becomes a
            // 660 Hz sine lasting 6 s.
            String[] input = made.endsWith(".mp4")
                    ? new String[]{"-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine", "-t", "4",
                    "-c:v", "libx264", "-g", "25", "-bf", "0", "-pix_fmt", "yuv420p"}
                    : new String[]{"-f", "lavfi", "-i", "sine=frequency=660", "-t", "6"};
            ProcessBuilder ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y");
            ffmpeg.command().addAll(java.util.Arrays.asList(input));
            // Both kinds end with AAC sound, written to the cache path.
            ffmpeg.command().addAll(java.util.Arrays.asList("-c:a", "aac", source.getPath()));
            // inheritIO shows ffmpeg's errors in the test output, and a nonzero exit aborts the
            // test.
            if (ffmpeg.inheritIO().start().waitFor() != 0) {
                throw new IllegalStateException("ffmpeg could not make " + made);
            }
        }
        dir.mkdirs();
        File copy = new File(dir, name);
        // REPLACE_EXISTING lets a test copy to the same name twice.
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The home list tests rely on these times: newer.mp4, dated 2e9 ms, is listed before
        // older.mp4 at 1e9 ms.
        copy.setLastModified(modified);
        // Scanning adds the file's row, with its path in _data, to the provider.
        MediaProvider.scan(resolver, copy);
        return copy;
    }

    /** Runs the queued background work and the main looper until neither has any left. */
    protected void settle() {
        int ran;
        do {
            // Running tasks may post results to the main looper, and those may queue more tasks,
            // so the loop repeats until a pass runs none.
            ran = background.runAll();
            shadowOf(getMainLooper()).idle();
        } while (ran > 0);
    }

    /** How many of the provider's video rows hold file's path. */
    protected int providerRows(File file) {
        // Matches the exact path in _data.
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount();
        }
    }

    /** The path of the provider row whose uri a share chooser sends, or null if it names none. */
    protected String sharedPath(Intent chooser) {
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // A uri with no matching row gives null instead of throwing.
        try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A MediaPlayer prepared on a data source of the given duration, for a VideoView's listeners. */
    protected static MediaPlayer preparedPlayer(String path) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }
}
