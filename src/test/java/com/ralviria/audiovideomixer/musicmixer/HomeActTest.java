/*
 * Checks HomeAct's list of saved mixes, built from the media provider once settle runs its loading
 * task, together with the row tap, the quick menu, the options menu, the back-key rate dialog and
 * formatFileSize. startHome puts two clips in the app folder and a newer one in DCIM, so both the
 * order and the folder filter are tested. row builds a fresh view from the adapter on each call.
 */
package com.ralviria.audiovideomixer.musicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class HomeActTest extends MediaTestBase {

    private File older;
    private File newer;
    private HomeAct home;
    private ListView list;

    /** Two mixes in the app's folder and one video elsewhere, which the list leaves out. */
    private void startHome() throws Exception {
        older = media("clip.mp4", appFolder, "older.mp4", 1_000_000_000L);
        newer = media("clip.mp4", appFolder, "newer.mp4", 2_000_000_000L);
        // The newest file of all, but outside appFolder, so the list should still have two rows.
        media("clip.mp4", new File(storage.getRoot(), "DCIM"), "camera.mp4", 3_000_000_000L);
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        // The list loads in the background, so its adapter exists only after settle.
        settle();
        list = home.findViewById(R.id.listview);
    }

    private View row(int position) {
        // A fresh view on each call, so its listeners are bound to the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the quick menu's item at index (0 Delete, 1 Share) for the row at position. */
    private void quickMenu(int position, int index) {
        row(position).findViewById(R.id.btn_menu).performClick();
        // The popup is the latest popup window the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        // Clicking the content child at index, in menu order, must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void listsTheMixesNewestFirstWithDurationAndSize() throws Exception {
        startHome();
        assertEquals(2, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("newer.mp4", text(first, R.id.tv_name));
        // The provider's duration for the 4 s clip, formatted as minutes and seconds.
        assertEquals("00:04", text(first, R.id.tv_duration));
        // Uses SI units and the file's real length.
        assertEquals(HomeAct.formatFileSize(newer.length(), true), text(first, R.id.tv_size));
        assertEquals("older.mp4", text(row(1), R.id.tv_name));
    }

    @Test
    public void tappingARowOpensThePlayerInStateZero() throws Exception {
        startHome();
        row(1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        // Row 1 is older.mp4, sorted behind newer.mp4.
        assertEquals(older.getPath(), started.getStringExtra("song"));
        // state is sent as the string 0, not as an int.
        assertEquals("0", started.getStringExtra("state"));
    }

    @Test
    public void quickMenuDeleteRemovesFileProviderRowAndListRow() throws Exception {
        startHome();
        // Row 0 is newer.mp4, and index 0 is Delete.
        quickMenu(0, 0);
        assertFalse(newer.exists());
        assertEquals(0, providerRows(newer));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("older.mp4", text(row(0), R.id.tv_name));
    }

    @Test
    public void deletingAFileThatIsAlreadyGoneChangesNothing() throws Exception {
        startHome();
        // Deleting the file first sends deleteVideo down its early return, so the provider row and
        // both list rows remain.
        newer.delete();
        quickMenu(0, 0);
        assertEquals(1, providerRows(newer));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void quickMenuShareSendsTheVideosUri() throws Exception {
        startHome();
        // Row 1, older.mp4, shared through index 1.
        quickMenu(1, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; sharedPath resolves its stream uri back to a file
        // path.
        assertEquals(older.getPath(), sharedPath(chooser));
    }

    @Test
    public void optionsMenuRatesAndOpensSettings() throws Exception {
        startHome();
        shadowOf(home).clickMenuItem(R.id.action_rateus);
        // The rate item opens the store listing for this package name.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationSettings.class.getName(), settings.getComponent().getClassName());
        ApplicationSettings screen = Robolectric.buildActivity(ApplicationSettings.class, settings).setup().get();
        // The screen shows the storage root plus folder_name, so this passes only while
        // folder_name is AudioVideoMixer, the name appFolder uses.
        assertEquals(appFolder.getPath(), ((TextView) screen.findViewById(R.id.tv_folder)).getText().toString());
    }

    /** The rate dialog shows on the first back press and then on every third. */
    @Test
    public void backKeyCyclesThroughTheRateDialog() throws Exception {
        startHome();
        home.onBackPressed();
        // tvSave is the rate button: it opens a view intent and dismisses the dialog without
        // finishing the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // Each press uses a new HomeAct, so the press count must outlive one activity instance;
        // presses two and three finish straight away.
        for (int press = 2; press <= 3; press++) {
            HomeAct again = Robolectric.buildActivity(HomeAct.class).setup().get();
            again.onBackPressed();
            assertTrue(again.isFinishing());
        }
        HomeAct fourth = Robolectric.buildActivity(HomeAct.class).setup().get();
        fourth.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // tvCancel on the fourth press's dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void formatFileSizeUnits() {
        // With si true, units step by 1000, so 1,500,000 is 1.5 MB.
        assertEquals("1.5 MB", HomeAct.formatFileSize(1_500_000, true));
        // With si false, units step by 1024 and carry an i, so 2048 is 2.0 KiB.
        assertEquals("2.0 KiB", HomeAct.formatFileSize(2048, false));
        assertEquals("999 B", HomeAct.formatFileSize(999, true));
        // Without si, 1000 stays in bytes because it is below 1024.
        assertEquals("1000 B", HomeAct.formatFileSize(1000, false));
    }
}
