package com.veltazo.call;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.viewer.helper.Navigator;

import com.quarinor.main.me.AdvancedSettingsActivity;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.devices.Device;

import events.EventBus;
import events.ReconnectEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile.RemoteCamera;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.veltazo.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video call screen against the engine stand-in and its remote camera. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    private final CallTestSupport screens = new CallTestSupport();

    @Before
    public void setUp() throws Exception {
        enableClicks();
        engine.StopCall();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opens the call as the device list does; each test calls its own camera. */
    private CallActivity openCall(String jid) {
        Device device = new Device();
        device.jid = jid;
        device.userId = "cam";
        Activity host = screens.keep(Robolectric.buildActivity(Activity.class).setup()).get();
        Navigator.openCallActivity(host, device);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return screens.keep(Robolectric.buildActivity(CallActivity.class, intent).setup()).get();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void callIsAcceptedAfterOneSecondAndHangUpEndsIt() {
        CallActivity a = openCall("cam1@example");
        assertTrue(engine.IsCallStarted());
        assertSame(ViERenderer.GetRenderer(), ((ViewGroup) a.findViewById(R.id.remote_ctn)).getChildAt(0));
        idle(800);
        assertFalse(engine.IsCallActive());
        idle(200);
        assertTrue(engine.IsCallActive());
        idle(1800);
        assertEquals(View.GONE, a.findViewById(R.id.loading_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_bar_wrapper).getVisibility());
        idle(5000);
        assertNull("no FAQ once accepted", ShadowDialog.getLatestDialog());

        click(a.findViewById(R.id.stop_call_bt));
        assertTrue(a.isFinishing());
        assertFalse(engine.IsCallStarted());
        assertEquals("cam1@example", Preference.getAppPrefs().getString("PREF_LAST_CALLEE_JID", null));
    }

    @Test
    public void controlBarsSendTheirCommandsToTheCamera() throws Exception {
        CallActivity a = openCall("cam2@example");
        RemoteCamera camera = engine.getRemoteCamera("cam2@example");
        idle(1000);
        View left = a.findViewById(R.id.leftbar);
        View bottom = a.findViewById(R.id.bottom_bar_wrapper);

        click(left.findViewById(R.id.flashBt));
        await(() -> camera.received.contains("enableflash"));
        click(left.findViewById(R.id.flashBt));
        await(() -> !camera.flash);
        click(left.findViewById(R.id.nightVisionBt));
        await(() -> camera.llpLevel == 1);
        assertEquals(View.VISIBLE, left.findViewById(R.id.layout_sb).getVisibility());
        ((SeekBar) left.findViewById(R.id.nightVisionSb)).setProgress(4);
        await(() -> camera.received.contains("enablefixllp&&&5"));
        click(left.findViewById(R.id.audioOnBt));
        await(() -> !camera.audioSend);
        click(left.findViewById(R.id.videoOnBt));
        await(() -> !camera.videoSend);
        click(bottom.findViewById(R.id.switchBt));
        await(() -> camera.cameraIndex == 1);
        assertEquals(a.getString(R.string.switching_cam), ShadowToast.getTextOfLatestToast());
        click(bottom.findViewById(R.id.rotateBt));
        assertEquals(90f, ViERenderer.GetRenderer().getRotation(), 0f);

        click(bottom.findViewById(R.id.hangupBt));
        assertTrue(a.isFinishing());
        assertFalse(engine.IsCallStarted());
    }

    @Test
    public void localRecordingShowsRecAndCountsTime() {
        CallActivity a = openCall("cam3@example");
        idle(1000);
        View recButton = a.findViewById(R.id.recordingBt);
        TextView timer = a.findViewById(R.id.timer_tv);
        // the REC icon blinks endlessly: its frames must not move the clock on
        ShadowChoreographer.setPaused(true);
        click(recButton);
        assertTrue(engine.IsLocalRecording());
        assertTrue(engine.GetLocalRecordingPath().contains("/cam3/"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rec_iv).getVisibility());
        assertEquals("0:00", timer.getText().toString());
        idle(65_000);
        assertEquals("1:05", timer.getText().toString());

        click(recButton);
        assertFalse(engine.IsLocalRecording());
        assertEquals(View.GONE, timer.getVisibility());
        idle(3000);
        assertEquals("the timer stops", "1:05", timer.getText().toString());

        click(recButton);
        a.onBackPressed();
        assertFalse("ending the call ends its recording", engine.IsLocalRecording());
    }

    @Test
    public void pushToTalkAsksForTheMicrophoneFirst() {
        CallActivity a = openCall("cam4@example");
        idle(1000);
        View talk = a.findViewById(R.id.speakingBt);
        View micTip = a.findViewById(R.id.mic_tip);
        String[] mic = {Manifest.permission.RECORD_AUDIO};

        touch(talk, MotionEvent.ACTION_DOWN);
        assertEquals(mic[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(0, mic, new int[]{PERMISSION_DENIED});
        assertTrue(dialogTexts().contains(a.getString(R.string.grant_mic_permission)));
        assertFalse(engine.IsPushToTalk());
        touch(talk, MotionEvent.ACTION_UP);

        touch(talk, MotionEvent.ACTION_DOWN);
        shadowOf(a.getApplication()).grantPermissions(mic);
        a.onRequestPermissionsResult(0, mic, new int[]{PERMISSION_GRANTED});
        assertTrue(engine.IsPushToTalk() && engine.IsAudioSend());
        assertEquals(View.VISIBLE, micTip.getVisibility());
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(engine.IsPushToTalk());
        assertEquals(View.GONE, micTip.getVisibility());

        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue("with the permission held it talks at once", engine.IsPushToTalk());
    }

    @Test
    public void refusedCallsShowTheirDialogs() throws Exception {
        engine.getRemoteCamera("cam5@example").callError = 3;
        CallActivity a = openCall("cam5@example");
        idle(1000);
        assertFalse(engine.IsCallStarted());
        assertTrue(dialogTexts().contains(a.getString(R.string.call_no_permission_title)));
        clickDialog(R.id.custom_dialog_positive);
        assertTrue(a.isFinishing());

        RemoteCamera camera = engine.getRemoteCamera("cam6@example");
        camera.callError = 6;
        CallActivity b = openCall("cam6@example");
        idle(1000);
        assertTrue(dialogTexts().contains(a.getString(R.string.call_open_app_title)));
        camera.callError = 0;
        clickDialog(R.id.custom_dialog_positive);
        await(() -> camera.received.contains("foreground"));
        idle(2000);
        assertTrue("called again", engine.IsCallActive());
        b.onBackPressed();
        assertFalse("back ends the new call too", engine.IsCallStarted());

        // hung up within the second before the new call: no call starts after the screen is gone
        RemoteCamera blocked = engine.getRemoteCamera("cam12@example");
        blocked.callError = 6;
        openCall("cam12@example");
        idle(1000);
        blocked.callError = 0;
        clickDialog(R.id.custom_dialog_positive);
        screens.closeAll();
        idle(2000);
        assertFalse(engine.IsCallStarted());
    }

    @Test
    public void busyCameraEndsTheCallAndSilentCameraGetsTheFaq() {
        CallActivity a = openCall("cam7@example");
        idle(1000);
        engine.getRemoteCamera("cam7@example").send("devicebusy");
        idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.device_unavailable)));
        assertTrue(a.isFinishing());
        assertFalse(engine.IsCallStarted());

        engine.getRemoteCamera("cam8@example").answering = false;
        CallActivity b = openCall("cam8@example");
        idle(5000);
        assertTrue(dialogTexts().contains("https://guide.example/faq.html"));
        idle(25_000);
        assertFalse("not answered in 30 s", engine.IsCallStarted());
        clickDialog(R.id.custom_dialog_positive);
        assertTrue(b.isFinishing());
    }

    @Test
    public void reconnectCallsTheNewDeviceAndHdDialogOpensTheSetting() {
        CallActivity a = openCall("cam9@example");
        idle(1000);
        Device other = new Device();
        other.jid = "cam10@example";
        EventBus.post(new ReconnectEvent(other, "network"));
        assertEquals("cam10@example", engine.GetCallJid());
        idle(1000);
        assertTrue(engine.IsCallActive());

        click(a.findViewById(R.id.image_hd));
        assertTrue(dialogTexts().contains(a.getString(R.string.enable_hd_title)));
        clickDialog(R.id.custom_dialog_positive);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AdvancedSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("key_hd_flash", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void hdCallWarnsOnTheSecondLowVideoReading() {
        Preference.setHdVideo(true);
        RemoteCamera camera = engine.getRemoteCamera("cam11@example");
        camera.videoWidth = 320;
        CallActivity a = openCall("cam11@example");
        String warning = a.getString(R.string.hd_low_quality);
        idle(1000 + 1800 + 5000);
        assertFalse("the first low reading passes", ShadowToast.showedToast(warning));
        idle(5000);
        assertTrue(ShadowToast.showedToast(warning));
        int toasts = ShadowToast.shownToastCount();
        idle(20_000);
        assertEquals("no more checks after the warning", toasts, ShadowToast.shownToastCount());

        click(a.findViewById(R.id.image_hd));
        assertTrue(dialogTexts().contains(a.getString(R.string.premium_advanced_title)));
        clickDialog(R.id.custom_dialog_negative);
        assertFalse(a.isFinishing());
    }
}
