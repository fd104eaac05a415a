package app.motion;

import events.EventBus;
import events.RecordingStateEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.videoengine.MainMediaRecorder;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.util.ArrayList;
import java.util.List;

import static com.veltazo.call.CallTestSupport.idle;
import static org.junit.Assert.*;

/** The clip rules of the local detection: 15 s after the last detection, a new file every 3 minutes. */
@RunWith(RobolectricTestRunner.class)
public class MotionMonitorTest {
    private final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    private final List<Boolean> recordingStates = new ArrayList<>();
    private final Object listener = new EventBus.EventSubscriber() {
        public void onEventMainThread(RecordingStateEvent e) {
            recordingStates.add(e.recording);
        }
    };

    @After
    public void tearDown() {
        EventBus.unregister(listener);
        MotionMonitor.getInstance().setMonitorEnabled(false);
    }

    private static void detect() {
        // what the engine reports when one of its detectors fires
        MainMediaRecorder.onDetection(MainMediaRecorder.TYPE_MOTION);
    }

    @Test
    public void clipRunsFifteenSecondsPastTheLastDetectionAndSplitsAtThreeMinutes() {
        MotionMonitor.getInstance().setMonitorEnabled(false);
        // a controller phone turns detection on remotely
        engine.getRemoteCamera("ctl@example").send("enablelm");
        idle(0);
        assertTrue(MotionMonitor.isMonitoring());
        assertTrue(engine.IsMotionDetectionOn());
        assertTrue(engine.IsSoundDetectionOn());
        EventBus.register(listener);

        detect();
        assertTrue(engine.IsLocalRecording());
        idle(10_000);
        detect();
        idle(15_000);
        assertTrue("a later detection extends the clip", engine.IsLocalRecording());
        idle(400);
        assertFalse(engine.IsLocalRecording());

        detect();
        for (int i = 0; i < 18; i++) {
            idle(10_000);
            detect();
        }
        assertTrue(engine.IsLocalRecording());
        long starts = recordingStates.stream().filter(b -> b).count();
        assertEquals("a clip of 3 minutes goes on in a new file", 3, starts);
        idle(15_300);
        assertFalse(engine.IsLocalRecording());
    }
}
