package com.veltazo.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.main.devices.DevicesFragment;
import com.veltazo.main.me.MeFragment;
import com.veltazo.main.message.MessageFragment;
import com.veltazo.storage.RecordingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.viewer.helper.Navigator;
import events.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Records the events the main screen posts. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        public void onEventMainThread(MainActivity.TabReselectEvent e) {
            events.add(e);
        }

        public void onEventMainThread(RosterManager.RosterChangedEvent e) {
            events.add(e);
        }
    }

    private final Recorder recorder = new Recorder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;
    private LinearLayout strip;

    @Before
    public void signInAndOpenMain() {
        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
        Preference.markFirstTlr();
        EventBus.register(recorder);
        // The intent Navigator.openMain starts.
        controller = Robolectric.buildActivity(MainActivity.class, Navigator.mainIntent(RuntimeEnvironment.getApplication())).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        strip = activity.findViewById(R.id.tab_strip);
    }

    @After
    public void unregister() {
        EventBus.unregister(recorder);
    }

    private int tabIcon(int tab) {
        return shadowOf(((TextView) strip.getChildAt(tab)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void fullModePagesAndTheTabExtraOfANewIntent() {
        String[] titles = {"Devices", "Recordings", "Messages", "Me"};
        Class<?>[] pages = {DevicesFragment.class, RecordingFragment.class, MessageFragment.class, MeFragment.class};
        assertEquals(4, strip.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
            strip.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(activity.getCurrentPage()));
        }
        // Navigator.openMainTab reaches the running screen through onNewIntent (SINGLE_TOP).
        controller.newIntent(Navigator.mainIntentWithTab(activity, 1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.getCurrentPage() instanceof RecordingFragment);
    }

    @Test
    public void tabIconsChangeOnceClickedAndReselectPostsTheTab() {
        assertEquals(R.drawable.tab_ic_devices, tabIcon(0));
        assertEquals(R.drawable.tab_ic_recording_new, tabIcon(1));
        assertEquals(R.drawable.tab_ic_me_new, tabIcon(3));
        strip.getChildAt(1).performClick();
        strip.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Preference.isRecordingTabClicked());
        assertTrue(Preference.isMeClicked());
        assertEquals(R.drawable.tab_ic_recording, tabIcon(1));
        assertEquals(R.drawable.tab_ic_me, tabIcon(3));
        assertTrue(recorder.events.isEmpty());

        strip.getChildAt(3).performClick();
        assertEquals(1, recorder.events.size());
        assertEquals(3, ((MainActivity.TabReselectEvent) recorder.events.get(0)).tabIndex);
    }

    @Test
    public void permissionResultsReachTheirHandlers() {
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities();

        // Camera granted (code 5): the QR scanner opens for result 4000.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{granted});
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(TVCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(4000, scan.requestCode);

        // Storage retry granted (code 6): the device list reloads.
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{granted});
        assertTrue(recorder.events.get(0) instanceof RosterManager.RosterChangedEvent);

        // Camera denied for good (no rationale due): the settings dialog; its button opens the app settings.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{denied});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.custom_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadow.getNextStartedActivity().getAction());
        // Unknown codes are ignored.
        shadow.clearNextStartedActivities();
        activity.onRequestPermissionsResult(99, new String[0], new int[0]);
        assertEquals(null, shadow.getNextStartedActivity());

        // With location history switched on, the screen asks for the background location grant (code 3).
        Preference.setLocationEnabled(true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, Navigator.mainIntent(activity)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    /** The Me tab's QR button opens the scanner (request 4000); the scanner returns the text. */
    private void scan(String text) {
        Navigator.openTVCapture(activity);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    @Test
    public void qrScanResultStartsTheQrLogin() throws Exception {
        Preference.setRefreshToken("refresh-1");
        scan("not a login code");
        assertEquals(activity.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());

        // The scanned code names the showing device's socket server (here a peer on loopback).
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(10000);
            String code = "[{\"t\":1,\"p\":0,\"s\":\"127.0.0.1\",\"pt\":" + peer.getLocalPort() + "}]";
            scan(code);
            try (Socket socket = peer.accept()) {
                socket.setSoTimeout(10000);
                JsonObject login = new Gson().fromJson(new DataInputStream(socket.getInputStream()).readUTF(), JsonObject.class);
                assertEquals(2, login.get("t").getAsInt());
                assertEquals("refresh-1", login.get("c").getAsString());
            }
        }
    }
}
