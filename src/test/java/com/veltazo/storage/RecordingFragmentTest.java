package com.veltazo.storage;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltazo.R;
import com.veltazo.base.RecordingManager;
import com.veltazo.main.MainActivity;
import com.veltazo.model.DaoHelper;
import com.veltazo.view.SegmentControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordingFragmentTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    /** Folder rows of a list: name -> "count/unread" (unread "-" when its badge is hidden). */
    private static Map<String, String> folders(View list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            View unread = row.findViewById(R.id.folder_unread);
            rows.put(text(row, R.id.folder_name), text(row, R.id.folder_count) + "/"
                    + (unread.getVisibility() == View.VISIBLE ? text(row, R.id.folder_unread) : "-"));
        }
        return rows;
    }

    private static View row(View list, String folder) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (text(recycler.getChildAt(i), R.id.folder_name).equals(folder)) return recycler.getChildAt(i);
        throw new AssertionError("no row " + folder);
    }

    @Test
    public void recordingsTabListsDeviceFoldersAndOpensOne() throws Exception {
        record("Front", "Call-1.mp4", 30);
        record("Front", "Call-2.mp4", 20);
        record("Back", "Call-3.mp4", 10);
        MainActivity main = startMain(1);
        View list = fragment(main, RecordingFolderFragment.class).getView();

        Map<String, String> expected = new HashMap<>();
        expected.put("Front", "2/2");
        expected.put("Back", "1/1");
        assertEquals(expected, folders(list));
        assertEquals(View.GONE, list.findViewById(R.id.empty_vw).getVisibility());

        // Opening a folder lists its files, newest first, and marks the folder read
        row(list, "Front").performClick();
        RecordingFileListActivity files = startNext(RecordingFileListActivity.class);
        assertEquals("Front (2)", files.getTitle().toString());
        RecyclerView recycler = files.findViewById(R.id.recycler_view);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Call-2.mp4", ((PathAdapter<?>) recycler.getAdapter()).getPath(0));
        assertEquals(View.VISIBLE, recycler.getChildAt(0).findViewById(R.id.icon_play).getVisibility());
        assertEquals(0, UnreadManager.getInstance().getUnreadCount("Front"));
        assertEquals(1, UnreadManager.getInstance().getUnreadCount("Back"));

        // The location tab of the segment control: no location history, so its empty view
        SegmentControlView segment = main.findViewById(R.id.segment);
        ((ViewGroup) segment).getChildAt(1).performClick();
        idle();
        View location = fragment(main, LocationFolderFragment.class).getView();
        assertEquals(View.VISIBLE, location.findViewById(R.id.empty_vw).getVisibility());
        assertEquals(main.getString(R.string.empty_location_history), text(location, R.id.message_tv));
        assertEquals(0, ((RecyclerView) location.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void folderSelectionCancelsOrDeletesAfterConfirm() throws Exception {
        File front = record("Front", "Call-1.mp4", 30);
        File back1 = record("Back", "Call-2.mp4", 20);
        File back2 = record("Back", "Call-3.mp4", 10);
        MainActivity main = startMain(1);
        View list = fragment(main, RecordingFolderFragment.class).getView();
        View bar = list.findViewById(R.id.multi_bar);

        // Long click selects the folder; cancel leaves selection
        row(list, "Back").performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1", text(bar, R.id.edit_txt));
        bar.findViewById(R.id.cancel_bt).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());

        // Delete asks first; "cancel" in the dialog keeps everything
        row(list, "Back").performLongClick();
        bar.findViewById(R.id.button_1).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        idle();
        assertTrue(back1.exists());
        assertEquals(2, RecordingManager.getInstance().getCount("Back"));

        // Confirmed: the folder's files, rows and index entries are gone, the other folder stays
        bar.findViewById(R.id.button_1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        idle();
        assertFalse(back1.exists());
        assertFalse(back2.exists());
        assertTrue(front.exists());
        assertEquals(main.getString(R.string.PLURAL_DEL_RECORDING, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folders(list).size());
        assertEquals("1/1", folders(list).get("Front"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1, DaoHelper.get().getRecordingsByType(0).size());
        assertEquals(0, RecordingManager.getInstance().getCount("Back"));
    }
}
