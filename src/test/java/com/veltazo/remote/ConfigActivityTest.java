package com.veltazo.remote;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.main.devices.Device;
import com.kyleduo.switchbutton.SwitchButton;
import com.veltazo.R;
import com.veltazo.view.MeListItem;

import app.devicesync.DeviceSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import app.devicesync.SyncTestSupport;
import app.viewer.helper.Navigator;
import loopback.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private BackendServer server;
    private Device camera;

    @Before
    public void setUp() throws Exception {
        SyncTestSupport.installPlayServices();
        SyncTestSupport.restart();
        server = new BackendServer().start();
        SyncTestSupport.login(server, "ann@example.com", "viewer1");
        SyncTestSupport.putDoc("ann@example.com", "uid-a", "dname", "cam-a", "os", "a", "client", "camera");
        camera = new Device();
        camera.userId = "cam-a";
        camera.jid = RosterManager.buildJidPath("cam-a");
        RosterManager.getInstance().putDevice(camera);
        Robolectric.buildActivity(com.veltazo.main.MainActivity.class).setup();
        SyncTestSupport.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ConfigActivity open(Device device) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openConfig(main, device);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        SyncTestSupport.idle();
        return activity;
    }

    private static boolean checked(Activity activity, int row) {
        return ((SwitchButton) activity.findViewById(row).findViewById(R.id.me_item_switch)).isChecked();
    }

    /** The settings screen asks the camera for its detection state, shows the answer and sends each toggle. */
    @Test
    public void remoteSettingsReachTheCamera() throws Exception {
        ConfigActivity activity = open(camera);
        ViEAndroidJavaAPIPlayFile.RemoteCamera cam = ViEAndroidJavaAPIPlayFile.get().getRemoteCamera(camera.jid);
        SyncTestSupport.idleUntil(() -> cam.received.contains("requestlmstatus"));
        cam.send("sendlmstatus&&&5");
        SyncTestSupport.idle();
        assertFalse(checked(activity, R.id.motion_detection));
        assertTrue(checked(activity, R.id.sound_detection));

        activity.findViewById(R.id.motion_detection).performClick();
        SyncTestSupport.idleUntil(() -> cam.received.contains("enablemd"));
        ((MeListItem) activity.findViewById(R.id.sound_detection)).clickSwitch();
        SyncTestSupport.idleUntil(() -> cam.received.contains("disablesd"));

        // removing the device deletes its cloud doc and closes the screen
        activity.findViewById(R.id.remove_device).performClick();
        SyncTestSupport.idle();
        assertFalse(FirebaseFirestore.getInstance().document("users/ann@example.com/devices/uid-a").get().getResult().exists());
        assertTrue(activity.isFinishing());

        // this device's own settings: "Video off" is stored here
        Device own = new Device();
        own.userId = "viewer1";
        own.jid = RosterManager.buildJidPath("viewer1");
        ConfigActivity mine = open(own);
        mine.findViewById(R.id.screen_off).findViewById(R.id.checkedBoxRow).performClick();
        assertTrue(Preference.isScreenOff());
    }

    /** The screen closes when its device's doc is deleted elsewhere, not for another device's. */
    @Test
    public void closesOnlyWhenItsDeviceIsRemoved() throws Exception {
        SyncTestSupport.putDoc("ann@example.com", "uid-b", "dname", "cam-b", "os", "a", "client", "camera");
        SyncTestSupport.idle();
        ConfigActivity activity = open(camera);
        DeviceSyncManager.getInstance().deleteDevice("uid-b");
        SyncTestSupport.idle();
        assertFalse(activity.isFinishing());
        DeviceSyncManager.getInstance().deleteDevice("uid-a");
        SyncTestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
