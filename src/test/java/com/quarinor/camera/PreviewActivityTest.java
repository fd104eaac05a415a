package com.quarinor.camera;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Checkable;

import app.cybrook.viewer.R;
import app.motion.MotionMonitor;

import com.veltazo.call.CallTestSupport;
import com.veltazo.main.me.DetectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengine.VideoCaptureAndroid;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.io.File;
import java.util.Arrays;

import static com.veltazo.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The camera preview with local motion/sound detection, against the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    private final CallTestSupport screens = new CallTestSupport();

    @Before
    public void setUp() throws Exception {
        enableClicks();
        MotionMonitor.getInstance().setMonitorEnabled(false);
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opened as the Me tab opens it: DetectionActivity hands on to the preview. */
    private ActivityController<PreviewActivity> openPreview() {
        Intent intent = shadowOf(screens.keep(Robolectric.buildActivity(DetectionActivity.class).setup()).get()).getNextStartedActivity();
        return screens.keep(Robolectric.buildActivity(PreviewActivity.class, intent).setup());
    }

    /** Hands in one 640x480 NV21 frame of one brightness, as the camera does. */
    private static int frame(int luma) {
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) luma);
        VideoCaptureAndroid.ProvideCameraFrame(data, data.length, 0);
        return data.length;
    }

    @Test
    public void motionInFramesRecordsAClipThatIsSaved() throws InterruptedException {
        ActivityController<PreviewActivity> c = openPreview();
        PreviewActivity a = c.get();
        assertTrue(MotionMonitor.isMonitoring());
        assertSame(ViERenderer.GetRenderer(), ((ViewGroup) a.findViewById(R.id.camera_container)).getChildAt(0));
        Checkable motionBt = a.findViewById(R.id.bt_motion);
        assertFalse(motionBt.isChecked());
        click(a.findViewById(R.id.bt_motion));
        assertTrue(motionBt.isChecked() && engine.IsMotionDetectionOn());

        frame(40);
        frame(40);
        assertFalse("a still picture is no motion", engine.IsLocalRecording());
        frame(200);
        assertTrue(engine.IsLocalRecording());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.lm_motion_detected)));
        File clip = new File(engine.GetLocalRecordingPath());
        int written = frame(200);

        // the saved name carries the clip's length from the wall clock, which the looper doesn't move
        Thread.sleep(1000);
        idle(15_300);
        assertFalse("the clip ends 15 s after the last motion", engine.IsLocalRecording());
        File[] saved = clip.getParentFile().listFiles((d, n) -> n.startsWith(clip.getName()) && n.endsWith("s.mp4"));
        assertEquals(1, saved.length);
        assertEquals(written, saved[0].length());

        c.pause().stop();
        assertTrue("detection goes on without the preview", MotionMonitor.isMonitoring());
        assertFalse(MotionMonitor.getInstance().isActive());
        assertEquals("Detection still on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundLevelsBarAndRemoteCommands() throws InterruptedException {
        PreviewActivity a = openPreview().get();
        click(a.findViewById(R.id.bt_flash));
        await(() -> engine.getLocalCommands().contains("enableflash"));
        click(a.findViewById(R.id.bt_sound));
        assertTrue(((Checkable) a.findViewById(R.id.bt_sound)).isChecked());
        engine.OnAudioLevel(30);
        assertFalse("quiet", engine.IsLocalRecording());
        engine.OnAudioLevel(90);
        assertTrue(engine.IsLocalRecording());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.lm_sound_detected)));

        ViEAndroidJavaAPIPlayFile.RemoteCamera controller = engine.getRemoteCamera("phone@example");
        controller.send("requestlmstatus");
        await(() -> controller.received.contains("sendlmstatus&&&5"));
        controller.send("enablemd");
        idle(0);
        assertTrue(MotionMonitor.isMotionEnabled());
        controller.send("disablelm");
        idle(0);
        assertFalse(MotionMonitor.isMotionEnabled() || MotionMonitor.isSoundEnabled());
        controller.send("requestlmstatus");
        await(() -> controller.received.contains("sendlmstatus&&&1"));
    }
}
