package com.veltazo.storage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltazo.R;
import com.veltazo.base.RecordingManager;
import com.veltazo.main.MainActivity;
import com.veltazo.model.DaoHelper;
import com.veltazo.storage.model.CloudFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import app.locationhistory.LocationHistoryUploader;
import app.viewer.helper.Navigator;
import loopback.BackendServer;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    /** The folder rows shown, as {name=count/unread} ("-" when the unread badge is hidden). */
    private static String folders(View list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            boolean unread = row.findViewById(R.id.folder_unread).getVisibility() == View.VISIBLE;
            rows.put(text(row, R.id.folder_name), text(row, R.id.folder_count) + "/" + (unread ? text(row, R.id.folder_unread) : "-"));
        }
        return rows.toString();
    }

    private static String stored(BackendServer server, String name) {
        byte[] data = server.getStoredFile(name);
        return data == null ? null : new String(data);
    }

    @Test
    public void recordingsTabListsDeviceFoldersAndOpensOne() throws Exception {
        record("Front", "Call-1.mp4", 30);
        record("Front", "Call-2.mp4", 20);
        record("Back", "Call-3.mp4", 10);
        MainActivity main = startMain(1);
        View list = fragment(main, RecordingFolderFragment.class).getView();
        assertEquals("{Back=1/1, Front=2/2}", folders(list));

        // Opening a folder lists its files, newest first, and marks the folder read
        click(row(list, "Front"));
        RecordingFileListActivity files = startNext(RecordingFileListActivity.class);
        assertEquals("Front (2)", files.getTitle().toString());
        RecyclerView recycler = files.findViewById(R.id.recycler_view);
        assertEquals("Call-2.mp4", ((PathAdapter<?>) recycler.getAdapter()).getPath(0));
        assertEquals(0, UnreadManager.getInstance().getUnreadCount("Front"));
        assertEquals(1, UnreadManager.getInstance().getUnreadCount("Back"));

        // The location tab of the segment control: no location history, so its empty view
        click(((ViewGroup) main.findViewById(R.id.segment)).getChildAt(1));
        View location = fragment(main, LocationFolderFragment.class).getView();
        assertEquals(View.VISIBLE, location.findViewById(R.id.empty_vw).getVisibility());
        assertEquals(main.getString(R.string.empty_location_history), text(location, R.id.message_tv));
        assertEquals("{}", folders(location));
    }

    @Test
    public void folderListSelectionCancelsOrDeletesAfterConfirm() throws Exception {
        File front = record("Front", "Call-1.mp4", 30);
        File back1 = record("Back", "Call-2.mp4", 20);
        File back2 = record("Back", "Call-3.mp4", 10);
        Navigator.openRecordingFolderList(startMain(-1), 0);
        RecordingFolderListActivity activity = startNext(RecordingFolderListActivity.class);
        View list = fragment(activity, RecordingFolderFragment.class).getView();
        View bar = list.findViewById(R.id.multi_bar);

        // Long click selects the folder; back leaves the selection
        longClick(row(list, "Back"));
        assertEquals("1", text(bar, R.id.edit_txt));
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(activity.isFinishing());

        // Delete asks first; "cancel" in the dialog keeps everything
        longClick(row(list, "Back"));
        click(bar.findViewById(R.id.button_1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative));
        assertTrue(back1.exists());
        assertEquals(2, RecordingManager.getInstance().getCount("Back"));

        // Confirmed: the folder's files, rows and database rows are gone, the other folder stays
        click(bar.findViewById(R.id.button_1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertFalse(back1.exists() || back2.exists());
        assertTrue(front.exists());
        assertEquals(activity.getString(R.string.PLURAL_DEL_RECORDING, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("{Front=1/1}", folders(list));
        assertEquals(1, DaoHelper.get().getRecordingsByType(0).size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileListUploadsAndDeletesSelectedFiles() throws Exception {
        File first = record("Front", "Call-1.mp4", 30);
        record("Front", "Call-2.mp4", 20);
        File third = record("Front", "Call-3.mp4", 10);
        RecordingFileListActivity files = openFiles("Front");
        View bar = files.findViewById(R.id.multi_bar);
        // Backup is off: the cloud bar offers it
        assertEquals(View.VISIBLE, files.findViewById(R.id.cloud_sync_view).getVisibility());

        // Share hands the file to the chosen app through the file provider, with leave to read it
        click(((RecyclerView) files.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.icon_share));
        Intent send = shadowOf(files).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        longClick(file(files, 0));
        click(file(files, 2));
        assertEquals("2", text(bar, R.id.edit_txt));
        click(bar.findViewById(R.id.button_2));
        waitFor("uploads", () -> SyncStateStore.getState("Call-1.mp4", 0) == 3 && SyncStateStore.getState("Call-3.mp4", 0) == 3);
        assertEquals("video Call-1.mp4", stored(server, "Call-1.mp4"));
        assertEquals("video Call-3.mp4", stored(server, "Call-3.mp4"));
        assertNull(stored(server, "Call-2.mp4"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, ((View) file(files, 0).getParent()).findViewById(R.id.icon_state).getVisibility());

        // Delete (no confirm in the file list): the file goes, the cloud copy stays while backup is off
        longClick(file(files, 0));
        click(bar.findViewById(R.id.button_1));
        assertFalse(third.exists());
        assertTrue(first.exists());
        assertEquals("Front (2)", files.getTitle().toString());
        assertEquals(2, DaoHelper.get().getRecordingsByType(0).size());
        assertEquals("video Call-3.mp4", stored(server, "Call-3.mp4"));
    }

    @Test
    public void cloudBackupUploadsNewRecordingsAndLocationFilesAndDeletesRemote() throws Exception {
        record("Front", "Call-1.mp4", 30);
        // A tap on the file list's cloud bar turns backup on: the cloud listing is read
        click(openFiles("Front").findViewById(R.id.cloud_sync_view));
        waitFor("cloud listing", () -> !server.getRequests("/storage/").isEmpty() && !RecordingManager.getInstance().isRefreshing());

        // With backup on, a new recording goes to the cloud by itself; the file list shows no cloud bar
        File second = record("Front", "Call-2.mp4", 10);
        waitFor("auto upload", () -> SyncStateStore.getState("Call-2.mp4", 0) == 3);
        assertEquals("video Call-2.mp4", stored(server, "Call-2.mp4"));
        assertNull(stored(server, "Call-1.mp4"));
        RecordingFileListActivity files = openFiles("Front");
        assertEquals(View.GONE, files.findViewById(R.id.cloud_sync_view).getVisibility());

        // Deleting it now deletes the cloud copy too
        longClick(file(files, 0));
        click(files.findViewById(R.id.multi_bar).findViewById(R.id.button_1));
        waitFor("remote delete", () -> stored(server, "Call-2.mp4") == null);
        assertFalse(second.exists());

        // Location history files: upload, update, rename, as LocationHistoryUploader calls them
        File day = new File(RecordingManager.getLocationInstance().getRecordingDir(), "day.loc");
        Files.write(day.toPath(), "A".getBytes());
        Object[] answer = new Object[1];
        LocationHistoryUploader.getInstance().uploadFile(day, response -> answer[0] = response);
        waitFor("location upload", () -> answer[0] != null);
        assertEquals("day.loc", ((CloudFile) answer[0]).getId());
        Files.write(day.toPath(), "AB".getBytes());
        Object[] updated = new Object[1];
        LocationHistoryUploader.getInstance().updateCloudFile("day.loc", day, response -> updated[0] = response);
        waitFor("location update", () -> updated[0] != null);
        assertEquals("AB", stored(server, "day.loc"));
        assertTrue(day.renameTo(new File(day.getParentFile(), "day-final.loc")));
        LocationHistoryUploader.getInstance().renameCloudFile("day.loc", "day.loc", "day-final.loc", null);
        // the old name's delete goes out after the new name is stored
        waitFor("location rename", () -> SyncStateStore.getState("day.loc", 1) == -1 && stored(server, "day.loc") == null);
        assertEquals("AB", stored(server, "day-final.loc"));
        assertEquals(3, SyncStateStore.getState("day-final.loc", 1));
    }
}
