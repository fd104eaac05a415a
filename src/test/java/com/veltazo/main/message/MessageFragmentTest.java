package com.veltazo.main.message;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.veltazo.R;
import com.veltazo.main.MainActivity;
import com.veltazo.model.DaoHelper;
import com.veltazo.view.DropDownSelector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.devicesync.DeviceSyncManager;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    /** An alarm record from a camera, as the device sync hands it in (its device name ends in a marker). */
    private static void alert(String device, int type, long minutesAgo) throws Exception {
        DeviceSyncManager.handleAlarmMessage(new JSONObject().put("dname", device + "1").put("type", type)
                .put("extra", "").put("time", NOW - minutesAgo * 60_000L));
    }

    /** The Messages page of the main screen. */
    private static View page(MainActivity main) {
        return fragment(main, MessageFragment.class).getView();
    }

    /** The rows shown: "device: label". */
    private static List<String> rows(MainActivity main) {
        ListView list = page(main).findViewById(R.id.list_vw);
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return rows;
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            MessageRow row = (MessageRow) list.getAdapter().getView(i, null, list);
            rows.add(row.textL1.getText() + ": " + row.textBottom.getText());
        }
        return rows;
    }

    private static HashSet<String> entries(DropDownSelector selector) {
        HashSet<String> names = new HashSet<>();
        SpinnerAdapter adapter = selector.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }

    /** Picks an entry of the drop-down as the user does. */
    private static void choose(MainActivity main, int selectorId, String name) {
        DropDownSelector selector = page(main).findViewById(selectorId);
        for (int i = 0; i < selector.getAdapter().getCount(); i++)
            if (selector.getAdapter().getItem(i).toString().equals(name)) selector.setSelection(i);
        idle();
    }

    /** Waits for the list (loaded off the main thread) to show these rows. */
    private static void expectRows(MainActivity main, String... expected) throws Exception {
        waitFor("rows " + Arrays.toString(expected), () -> rows(main).equals(Arrays.asList(expected)));
    }

    @Test
    public void messagesTabShowsEmptyThenAlertsNewestFirstAfterReload() throws Exception {
        MainActivity main = startMain(2);
        waitFor("empty view", () -> page(main).findViewById(R.id.empty_vw).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.empty_messages_title), text(page(main).findViewById(R.id.empty_vw), R.id.title_tv));
        assertEquals(View.GONE, page(main).findViewById(R.id.list_vw).getVisibility());

        alert("Front", 1, 30);
        alert("Back", 3, 20);
        alert("Front", 3, 10);
        // Coming back to the tab reloads the history
        click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(0));
        click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(2));
        expectRows(main, "Front: Message type 3", "Back: Message type 3", "Front: Message type 1");
        assertEquals(View.GONE, page(main).findViewById(R.id.empty_vw).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("All types", "Message type 1", "Message type 3")), entries(page(main).findViewById(R.id.type_spn)));
        assertEquals(new HashSet<>(Arrays.asList("All devices", "Front", "Back")), entries(page(main).findViewById(R.id.device_spn)));
    }

    @Test
    public void typeAndDeviceFiltersCombine() throws Exception {
        alert("Front", 1, 30);
        alert("Back", 3, 20);
        alert("Front", 3, 10);
        MainActivity main = startMain(2);
        expectRows(main, "Front: Message type 3", "Back: Message type 3", "Front: Message type 1");

        choose(main, R.id.type_spn, "Message type 3");
        expectRows(main, "Front: Message type 3", "Back: Message type 3");
        choose(main, R.id.device_spn, "Front");
        expectRows(main, "Front: Message type 3");
        choose(main, R.id.type_spn, "All types");
        expectRows(main, "Front: Message type 3", "Front: Message type 1");
        choose(main, R.id.device_spn, "Back");
        expectRows(main, "Back: Message type 3");
        choose(main, R.id.type_spn, "Message type 1");
        expectRows(main);
    }

    @Test
    public void deleteAllAfterConfirmAndScrollToTopOnReselect() throws Exception {
        for (int i = 0; i < 30; i++) alert(i % 2 == 0 ? "Front" : "Back", 1, 60 - i);
        MainActivity main = startMain(2);
        waitFor("rows", () -> rows(main).size() == 30);

        // Tapping the shown tab again scrolls the history back to its top
        ListView list = page(main).findViewById(R.id.list_vw);
        list.setSelection(25);
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.getFirstVisiblePosition());

        // Delete all asks first; cancel keeps the history
        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative));
        assertEquals(30, rows(main).size());
        assertEquals(30, DaoHelper.get().getMessages().size());

        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertEquals(0, rows(main).size());
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.empty_vw).getVisibility());
        assertEquals(0, DaoHelper.get().getMessages().size());
        assertEquals(new HashSet<>(Arrays.asList("All devices")), entries(page(main).findViewById(R.id.device_spn)));
    }
}
