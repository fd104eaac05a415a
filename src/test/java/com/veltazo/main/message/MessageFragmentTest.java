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
import java.util.List;
import java.util.TreeSet;

import app.devicesync.DeviceSyncManager;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    /** An alarm record from a camera, as the device sync hands it in (the device name ends in a marker). */
    private static void alert(String device, int type, long minutesAgo) throws Exception {
        DeviceSyncManager.handleAlarmMessage(new JSONObject().put("dname", device + "1").put("type", type)
                .put("extra", "").put("time", System.currentTimeMillis() - minutesAgo * 60_000L));
    }

    private View page() {
        return fragment(main, MessageFragment.class).getView();
    }

    /** The rows shown, as "device: type label". */
    private List<String> rows() {
        ListView list = page().findViewById(R.id.list_vw);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getCount() - list.getFooterViewsCount(); i++) {
            MessageRow row = (MessageRow) list.getAdapter().getView(i, null, list);
            rows.add(row.textL1.getText() + ": " + row.textBottom.getText());
        }
        return rows;
    }

    /** Waits for the list, loaded off the main thread, to show these rows. */
    private void expectRows(String... expected) throws Exception {
        waitFor("rows " + Arrays.toString(expected), () -> rows().equals(Arrays.asList(expected)));
    }

    private String entries(int selectorId) {
        SpinnerAdapter adapter = ((DropDownSelector) page().findViewById(selectorId)).getAdapter();
        TreeSet<String> names = new TreeSet<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names.toString();
    }

    /** Picks an entry of the drop-down, as the user does. */
    private void choose(int selectorId, String name) {
        DropDownSelector selector = page().findViewById(selectorId);
        for (int i = 0; i < selector.getAdapter().getCount(); i++)
            if (selector.getAdapter().getItem(i).toString().equals(name)) selector.setSelection(i);
        idle();
    }

    private void tapTab(int index) {
        click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(index));
    }

    @Test
    public void messagesTabShowsEmptyThenAlertsAfterReloadAndFiltersThem() throws Exception {
        main = startMain(2);
        waitFor("empty view", () -> page().findViewById(R.id.empty_vw).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.empty_messages_title), text(page().findViewById(R.id.empty_vw), R.id.title_tv));
        assertEquals(View.GONE, page().findViewById(R.id.list_vw).getVisibility());

        alert("Front", 1, 30);
        alert("Back", 3, 20);
        alert("Front", 3, 10);
        // Coming back to the tab reloads the history
        tapTab(0);
        tapTab(2);
        expectRows("Front: Message type 3", "Back: Message type 3", "Front: Message type 1");
        assertEquals(View.GONE, page().findViewById(R.id.empty_vw).getVisibility());
        assertEquals("[All types, Message type 1, Message type 3]", entries(R.id.type_spn));
        assertEquals("[All devices, Back, Front]", entries(R.id.device_spn));

        // The two filters combine
        choose(R.id.type_spn, "Message type 3");
        expectRows("Front: Message type 3", "Back: Message type 3");
        choose(R.id.device_spn, "Front");
        expectRows("Front: Message type 3");
        choose(R.id.type_spn, "All types");
        expectRows("Front: Message type 3", "Front: Message type 1");
        choose(R.id.device_spn, "Back");
        choose(R.id.type_spn, "Message type 1");
        expectRows();
    }

    @Test
    public void scrollsToTopOnReselectAndDeletesAllAfterConfirm() throws Exception {
        for (int i = 0; i < 30; i++) alert(i % 2 == 0 ? "Front" : "Back", 1, 60 - i);
        main = startMain(2);
        waitFor("rows", () -> rows().size() == 30);

        // Tapping the shown tab again scrolls the history back to its top
        ListView list = page().findViewById(R.id.list_vw);
        list.setSelection(25);
        idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        tapTab(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.getFirstVisiblePosition());

        // Delete all asks first; cancel keeps the history
        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative));
        assertEquals(30, rows().size());
        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, page().findViewById(R.id.empty_vw).getVisibility());
        assertEquals(0, DaoHelper.get().getMessages().size());
        assertEquals("[All devices]", entries(R.id.device_spn));
    }
}
