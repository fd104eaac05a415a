package com.veltazo.main.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.RosterManager;
import com.veltazo.base.ViewerApplication;
import com.veltazo.login.Nickname;
import com.veltazo.main.MainActivity;
import com.veltazo.network.ApiRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.devicesync.DeviceSyncManager;
import app.devicesync.SyncTestSupport;
import events.EventBus;
import events.NetworkChangeEvent;
import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {
    private static final String EMAIL = "ann@example.com";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        SyncTestSupport.installPlayServices();
        SyncTestSupport.restart();
        server = new BackendServer().start();
        SyncTestSupport.login(server, EMAIL, Nickname.encode("viewer1"));
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestManager.setSessionValid(true);
    }

    private static Device roster(String name) {
        Device device = new Device();
        device.userId = Nickname.encode(name);
        device.jid = RosterManager.buildJidPath(device.userId);
        RosterManager.getInstance().putDevice(device);
        return device;
    }

    private static void camera(String uid, String name, Object... more) {
        SyncTestSupport.putDoc(EMAIL, uid, "dname", Nickname.encode(name), "os", "a", "client", "camera", "device", "Model " + name,
                more.length > 0 ? more[0] : "time", more.length > 0 ? more[1] : 1L);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SyncTestSupport.idle();
        return activity;
    }

    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            sb.append(((TextView) cell.findViewById(R.id.txt_title)).getText()).append('/')
                    .append(((TextView) cell.findViewById(R.id.txt_subtitle)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String emptyText(Activity activity, int id) {
        View text = activity.findViewById(R.id.emptyVw).findViewById(id);
        return text.getVisibility() == View.VISIBLE ? ((TextView) text).getText().toString() : "";
    }

    /** The tab lists the roster's and the cloud's cameras sorted by name; the slider opens settings, call and map. */
    @Test
    public void listJoinsRosterAndCloudCameras() throws Exception {
        camera("uid-c", "CamC");
        camera("uid-a", "CamA");
        SyncTestSupport.putDoc(EMAIL, "uid-v", "dname", Nickname.encode("viewer2"), "client", "app.cybrook.viewer");
        camera("uid-d", "CamD", "status", "logout");
        Device b = roster("CamB");
        RosterManager.getInstance().putDeviceName(b.jid, "Model CamB");
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.vmLV);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("CamA/Model CamA CamB/Model CamB CamC/Model CamC", rows(list));

        View row = list.getChildAt(0);
        row.findViewById(R.id.deviceRemote_iv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veltazo.remote.ConfigActivity", next.getComponent().getClassName());
        assertEquals(Nickname.encode("CamA"), ((Device) next.getParcelableExtra("com.HomeSafe.EXTRA_CONTACT")).userId);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.deviceVideo_iv).performClick();
        assertEquals("com.veltazo.call.CallActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.deviceMap_iv).performClick();
        assertEquals("com.veltazo.map.ShowMapActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Roster and cloud events refresh the list; rows show the reported status icons; a camera in private mode is locked. */
    @Test
    public void listFollowsEventsAndLocksPrivateCameras() throws Exception {
        camera("uid-a", "CamA");
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.vmLV);
        assertEquals("CamA/Model CamA", rows(list));

        Device b = roster("CamB");
        camera("uid-c", "CamC");
        SyncTestSupport.idle();
        assertEquals(3, list.getChildCount());
        DeviceSyncManager.getInstance().deleteDevice("uid-c");
        SyncTestSupport.idle();
        assertEquals("CamA/Model CamA CamB/", rows(list));

        for (String[] kv : new String[][]{{"battery", "3"}, {"network", "1"}, {"c_lm", "1"}, {"location", "0"}, {"prt", "1"}})
            RosterManager.getInstance().getDeviceInfo(b.jid).put(kv[0], kv[1]);
        EventBus.post(new RosterManager.RosterChangedEvent());
        SyncTestSupport.idle();
        DeviceCell locked = (DeviceCell) list.getChildAt(1);
        for (int icon : new int[]{R.id.battery_icon, R.id.network_icon, R.id.detection_icon, R.id.location_icon}) {
            assertEquals(View.VISIBLE, locked.findViewById(icon).getVisibility());
            assertTrue(list.getChildAt(0).findViewById(icon).getVisibility() != View.VISIBLE);
        }
        assertTrue(locked.isLocked());
        list.performItemClick(locked, 1, 1);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** No camera, no network and a lost session each show their state; "try again" logs out. */
    @Test
    public void emptyAndErrorStates() throws Exception {
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.vmLV).getVisibility());
        assertEquals(activity.getString(R.string.noCameraHdr), emptyText(activity, R.id.title_tv));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        EventBus.post(new NetworkChangeEvent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.info_checkConnection), emptyText(activity, R.id.title_tv));
        assertEquals(activity.getString(R.string.error_networkDown), emptyText(activity, R.id.message_tv));

        // signed out with a valid session: the how-to-add-a-camera instructions, no spinner
        ((ViewerApplication) activity.getApplication()).clearLogin();
        SyncTestSupport.idle();
        assertEquals(activity.getString(R.string.info_noDeviceAdded), emptyText(activity, R.id.message_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_instructions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_pb).getVisibility());

        ApiRequestManager.setSessionValid(false);
        ((ViewerApplication) activity.getApplication()).clearLogin();
        SyncTestSupport.idle();
        assertEquals(activity.getString(R.string.error_invalidSession), emptyText(activity, R.id.title_tv));
        activity.findViewById(R.id.emptyVw).findViewById(R.id.action_bt).performClick();
        assertTrue(activity.isFinishing());
    }
}
