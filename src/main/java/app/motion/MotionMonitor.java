package app.motion;

import com.veltazo.R;

import events.CommandMessage;
import events.EventBus;
import events.MessageTypeConverter;
import events.RecordingStateEvent;
import events.SettingsChangedEvent;
import events.StatusEvent;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.DateUtils;

import app.preview.PreviewConfig;
import app.screen.ScreenController;
import autoreset.AutoResetChecker;
import app.recording.RecordingFiles;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.RosterManager;
import com.veltazo.base.StreamQualityOptions;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.ViewerApplication;
import com.veltazo.model.DaoHelper;
import com.veltazo.view.ObservableFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.webrtc.videoengine.MainMediaRecorder;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

/**
 * Singleton that runs local motion and sound detection and records clips while detections keep
 * arriving. The monitoring and detector flags are static, so all callers share them.
 */
public class MotionMonitor {

    /**
     * monitoring mirrors the c_lm roster field. The motion and sound flags are reloaded from
     * preferences when the instance is created.
     */
    private static boolean monitoring, soundEnabled = true, motionEnabled = true;
    private static MotionMonitor instance;
    /**
     * Remote command names handled by handleCommand. isSupportedCommand matches them exactly.
     */
    private static final List COMMANDS = new ArrayList() {
        {
            add("enablelm");
            add("disablelm");
            add("enablemd");
            add("enablesd");
            add("disablemd");
            add("disablesd");
            add("requestlmstatus");
            add("unrequestlmstatus");
            add("sendlmstatus");
        }
    };
    /**
     * Capture size, which initDetection overwrites from the HD or stream-quality setting.
     */
    private static int width = 640, height = 480;
    private SurfaceView surfaceView;
    private ObservableFrameLayout container;
    private long startTime = 0, elapsedMs = 0;
    /**
     * Point, in ms after startTime, at which the clip stops. Each detection moves it later.
     */
    private long durationLimit = MotionMonitor.segmentDuration;
    private boolean recording = false, active = false, showMessages = true, showPreview = false, cameraReady = false, cameraError = false, suppressStop = false;
    private boolean inProgress = false;
    private boolean restartPending = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private PreviewConfig previewConfig;
    private int fileIndex = -1, cameraCount;
    /**
     * Both dates start at construction time, before any recording.
     */
    private Date recordingStartDate, recordingEndDate = recordingStartDate = Calendar.getInstance().getTime();
    private String outputPath = "";
    private ViEAndroidJavaAPIPlayFile recorder;
    private ViewerApplication activity;
    /**
     * Clip length after the last detection. Each event moves the stop point 15000 ms past that
     * event.
     */
    static long segmentDuration = 15000;

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        // Handles motion, sound and TYPE_CHECK events. A detection starts or extends a clip, and
        // any event during a recording stops it, splits it or reschedules the check.
        public void onEvent(MainMediaRecorder.DetectionEvent e) {

            // Locks the subscriber object, so events delivered to this listener run one at a time.
            synchronized (this) {
                AppLog.logInfo("Recording event: " + e.type);
                boolean motion = e.type == MainMediaRecorder.TYPE_MOTION;
                boolean sound = e.type == MainMediaRecorder.TYPE_SOUND;
                if (motion) {
                    EventBus.post(new MessageTypeConverter(7));
                    if (showMessages)
                        BaseApplication.showToastRes(R.string.lm_motion_detected);
                }
                if (sound) {
                    EventBus.post(new MessageTypeConverter(8));
                    if (showMessages)
                        BaseApplication.showToastRes(R.string.lm_sound_detected);
                }
                if (motion || sound) {
                    if (!recording) {
                        startRecording();
                    }
                    // For example, an event 4000 ms into a clip sets the limit to 19000 ms, so the
                    // clip ends 15 s after the last detection.
                    elapsedMs = SystemClock.uptimeMillis() - startTime;
                    durationLimit = elapsedMs + segmentDuration;
                    AppLog.logInfo("StartRecording ut=%d  ft=%d", elapsedMs, durationLimit);

                }
                if (recording) {
                    elapsedMs = SystemClock.uptimeMillis() - startTime;
                    // Reached when a scheduled check fires and no newer detection has moved the
                    // limit.
                    if (elapsedMs >= durationLimit) {
                        AppLog.logInfo("StopRecording ut=%d  ft=%d", elapsedMs, durationLimit);
                        stopRecording();
                    } else if (elapsedMs >= 3 * 60 * 1000) {
                        // Split the recording into a new file after three minutes
                        durationLimit -= elapsedMs;
                        restartPending = true;
                        stopRecording();
                        startRecording();
                        if (recording)
                            restartPending = false;
                        AppLog.logInfo("Recording restarted after file size limit, remaining=%d", durationLimit);
                        handler.removeCallbacks(checkRunnable);
                        handler.postDelayed(checkRunnable, durationLimit + 300);
                    } else {
                        // The 300 ms margin makes the check land after the limit. A limit of 19000
                        // at 4000 elapsed schedules a check in 15300 ms.
                        long delay = durationLimit - elapsedMs + 300;
                        AppLog.logInfo("Continue Recording and check in " + delay);
                        // Only one check stays pending: the previous one is cancelled before
                        // posting.
                        handler.removeCallbacks(checkRunnable);
                        handler.postDelayed(checkRunnable, delay);
                    }
                }

            }
        }

        public void onEventMainThread(MainMediaRecorder.RecordingStopped e) {
            // Only local stops are saved here. With tracking off, stopRecording saves directly.
            if (e.fromLocal) {
                saveRecording();
                synchronized (this) {
                    if (restartPending && monitoring) {
                        restartPending = false;
                        startRecording();
                        handler.removeCallbacks(checkRunnable);
                        handler.postDelayed(checkRunnable, durationLimit + 300);
                    }
                }
            }
        }

    };

    /**
     * Posts a TYPE_CHECK event so that the stop decision goes through the same handler as
     * detections.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.post(new MainMediaRecorder.DetectionEvent(MainMediaRecorder.TYPE_CHECK));
        }
    };

    /**
     * Registers the event listener and loads the detector flags. Only getInstance reaches this
     * constructor.
     */
    private MotionMonitor() {
        activity = (ViewerApplication) BaseApplication.getInstance();
        cameraCount = Camera.getNumberOfCameras();
        recorder = ViEAndroidJavaAPIPlayFile.get();
        EventBus.register(eventListener);
        loadSettings();
    }

    private void saveMonitoring(boolean enabled) {
        monitoring = enabled;
        // The roster field is updated on every change of monitoring.
        RosterManager.getInstance().setOwnBoolField("c_lm", monitoring);
    }

    private void startRecording() {

        // No new clip starts while the previous one is still stopping. saveRecording clears this
        // flag.
        if (MainMediaRecorder.isStopping()) {
            return;
        }

        recording = true;

        inProgress = true;

        outputPath = RecordingFiles.buildOutputPath(UserNameHelper.appendUserName(RecordingFiles.getRecordingPath()));
        recordingStartDate = Calendar.getInstance().getTime();
        startTime = SystemClock.uptimeMillis();
        elapsedMs = 0;

        try {
            // With tracking on, MainMediaRecorder also records, and the recorder writes a separate
            // .mp4 named with the start date.
            if (DeviceInfo.isTrackingEnabled()) {
                MainMediaRecorder.startRecording(outputPath, width, height, true);
                recorder.StartLocalRecording(outputPath + "_" + DateUtils.formatDate(recordingStartDate) + ".mp4");
            } else {
                recorder.StartLocalRecording(outputPath);
            }
        } catch (Exception e) {
            // On failure the state is rolled back, so the next detection can try again.
            AppAnalytics.logSimpleEvent("ERR_RECORDING");
            recording = false;
            inProgress = false;
            if (showMessages) BaseApplication.showMessage("Failed to recording");
            return;
        }

        if (showMessages) BaseApplication.showMessage("Start recording to file: " + outputPath);
        EventBus.post(new RecordingStateEvent(recording));
        AppAnalytics.logEvent("LMRECORDING");
    }

    private void stopRecording() {
        // Does nothing when not recording or when DaoHelper.get() returns null. In the latter case
        // recording stays true.
        if (!recording || DaoHelper.get() == null) {
            return;
        }
        recording = false;
        recorder.StopLocalRecording();
        // Without tracking the file is saved now. With tracking, saving waits for a local
        // RecordingStopped event.
        if (!DeviceInfo.isTrackingEnabled()) {
            saveRecording();
        } else {
            MainMediaRecorder.stopRecordingAsync(true);
        }
    }

    public static boolean isSupportedCommand(String cmd) {
        return COMMANDS.contains(cmd);
    }

    private boolean initDetection() {
        if (container != null) {
            surfaceView = ViERenderer.CreateRenderer(activity);
            recorder.SetLMSurface(surfaceView);
        }

        // HD overrides the quality setting. Otherwise a label such as 800x600 is split at 'x' into
        // width 800 and height 600, so the label must contain 'x'.
        if (Preference.isHdVideo()) {
            width = 1280;
            height = 720;
        } else {
            boolean defaultResolution = !StreamQualityOptions.isAutoResolution(false);
            if (defaultResolution) {
                String resolution = StreamQualityOptions.currentResolutionLabel(false);
                int x = resolution.indexOf('x');
                width = Integer.parseInt(resolution.substring(0, x));
                height = Integer.parseInt(resolution.substring(x + 1));
            } else {
                width = 640;
                height = 480;
            }
        }

        // Camera 1 is used only when more than one camera exists and the default camera is not
        // preferred. Otherwise camera 0 is used.
        int CaptueID = cameraCount > 1 && !Preference.useDefaultCamera() ? 1 : 0;
        recorder.InitLMOnCam(15, width, height, CaptueID);

        // A nonzero error code returns before any detector starts, and startMonitor then clears
        // monitoring.
        if (recorder.GetLMErrorCode() != 0) {
            return false;
        }

        //Start MD/SD
        if (motionEnabled) {
            recorder.StartMotionDetection();
        }
        if (soundEnabled) {
            recorder.StartSoundDetection();
        }

        // active is true only with a container to show the view. stopIfIdle uses it to choose
        // between restart and stop.
        if (container != null) {
            container.addView(surfaceView, 0);
            active = true;
        } else {
            active = false;
        }
        if (showPreview) {

            previewConfig = new PreviewConfig.PreviewConfigBuilder(activity)
                    .invertColor(false)
                    .autoSave(false)
                    .scale(0.05f)
                    .imageType(0)
                    .offsetX(0)
                    .offsetY(0)
                    .build();
        }

        if (!DeviceInfo.isTrackingEnabled()) {
            RemoteCommand.sendAsync("setcalcspectro 0");
            RemoteCommand.sendAsync("setdumpspectro 0");
        } else {
            RemoteCommand.sendAsync("setcalcspectro 0");
            RemoteCommand.sendAsync("setdumpspectro 0");
        }

        return true;
    }

    /**
     * Stops the enabled detectors, finishes any clip, then deinitializes. The view is removed
     * before both references are cleared.
     */
    private void releaseDetection() {

        if (motionEnabled) {
            recorder.StopMotionDetection();
        }
        if (soundEnabled) {
            recorder.StopSoundDetection();
        }

        // Runs before DeInitLM, so a running clip is stopped while the engine is still
        // initialized.
        if (recording) {
            stopRecording();
        }

        active = false;
        recorder.DeInitLM();
        if (container != null)
            container.removeView(surfaceView);

        surfaceView = null;
        container = null;
    }

    /**
     * Lazy singleton without locking. Creating it registers the event listener.
     */
    public static MotionMonitor getInstance() {
        if (instance == null) {
            instance = new MotionMonitor();
        }
        return instance;
    }

    /**
     * Each detector also requires AutoResetChecker.isAvailable().
     */
    private void loadSettings() {
        motionEnabled = Preference.isLocationMonitorMode() && AutoResetChecker.isAvailable();
        soundEnabled = Preference.isLmsEnabled() && AutoResetChecker.isAvailable();
    }

    public static boolean isDetecting() {
        return MotionMonitor.isMotionEnabled() || MotionMonitor.isSoundEnabled();
    }

    public static boolean isMonitoring() {
        return monitoring;
    }

    public static boolean isMotionEnabled() {
        return motionEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Enabling starts monitoring unless it is already running. Disabling stops it only when sound
     * is also off and stopping is not suppressed.
     */
    public void updateMotion(boolean newMotionEnabled) {
        if (newMotionEnabled) {
            applyMotion(true);
            startMonitor(null);
        } else {
            applyMotion(false);
            if (!isSoundEnabled() && !suppressStop) {
                stopIfIdle();
            }
        }
    }

    public void updateSound(boolean newSoundEnabled) {
        if (newSoundEnabled) {
            applySound(true);
            startMonitor(null);
        } else {
            applySound(false);

            if (!isMotionEnabled() && !suppressStop) {
                stopIfIdle();
            }
        }

    }

    /**
     * Saves only when at least one whole second has passed since recordingStartDate. The stopping
     * flag is cleared either way, so startRecording can run again.
     */
    public void saveRecording() {

        recordingEndDate = Calendar.getInstance().getTime();
        long dateDiff = (recordingEndDate.getTime() - recordingStartDate.getTime()) / 1000;
        if (dateDiff > 0) {
            String path = RecordingFiles.buildSavedPath(outputPath, recordingStartDate, dateDiff);
            fileIndex = -1;
            File f = new File(path);
            RecordingManager.scanFile(f);
            AppLog.logInfo("Recording saved to file: %s", path);

            try {
                RecordingManager.getInstance().saveNewRecording(f);
                EventBus.post(new RecordingStateEvent(recording));

            } catch (Exception e) {
                AppLog.logError(e.toString());
            }

        }

        AppAnalytics.logDebug("LMRECORDING");
        MainMediaRecorder.clearStoppingFlag();
    }

    /**
     * Bit flags: 1 monitoring, 2 motion, 4 sound. For example, monitoring with only sound enabled
     * sends 5.
     */
    public void sendStatus(String controllerJid) {
        int status = 0;
        if (monitoring)
            status += 1;
        if (isMotionEnabled())
            status += 2;
        if (isSoundEnabled())
            status += 4;

        RemoteCommand.sendCommandWithSuffix(controllerJid, "sendlmstatus", Integer.toString(status));
    }

    /**
     * When true, turning off the last detector through updateMotion or updateSound leaves
     * monitoring running.
     */
    public void setSuppressStop(boolean suppressStop) {
        this.suppressStop = suppressStop;
    }

    public void updateNotify() {
        if (container == null)
            showMessages = false;
        else
            showMessages = true;
    }

    /**
     * Does nothing while monitoring. Monitoring is marked on before initDetection and reverted if
     * that fails. A null container runs without a view.
     */
    public void startMonitor(final ObservableFrameLayout newContainer) {

        if (monitoring) {  // Already running
            return;
        }

        activity.setLlpEnabled(false);
        container = newContainer;
        updateNotify();
        saveMonitoring(true);
        if (!initDetection()) {
            saveMonitoring(false);
        } else {
            AppAnalytics.logEventWithStatus("LM", "true");
            EventBus.post(new MonitorStartedEvent());
            BaseApplication.acquirePartialWakeLock(0);
            // Resets the clip clock, so the first detection is measured from here until
            // startRecording resets it again.
            startTime = SystemClock.uptimeMillis();
            recording = false;
        }
    }

    public void startMotion() {
        recorder.StartMotionDetection();
    }

    public void startSound() {
        recorder.StartSoundDetection();
    }


    public void stopMonitor() {
        AppLog.logAnalytics("stopMonitor");
        if (monitoring) {
            AppLog.logAnalytics("stopMonitor starts...");
            // Monitoring is cleared first, then detection is released and the wake lock dropped.
            saveMonitoring(false);
            showMessages = false;
            releaseDetection();
            BaseApplication.releasePartialWakeLock();
            AppAnalytics.logDebug("LM");
            EventBus.post(new MonitorStoppedEvent());
        }
    }

    public void stopMotion() {
        recorder.StopMotionDetection();
    }

    public void stopSound() {
        recorder.StopSoundDetection();
    }

    public static class MonitorStartedEvent {
    }
    public static class MonitorStoppedEvent {
    }
    public static class DetectionRestartEvent {
    }

    /**
     * 監視中の場合、表示中なら再起動イベントを送り、そうでなければ監視を停止する。
     */
    public void stopIfIdle() {
        if (isMonitoring()) {
            if (isActive()) {
                EventBus.post(new DetectionRestartEvent());
            } else {
                this.stopMonitor();
            }
        }
    }

    public void updateWakeLock(boolean onBackground) {
        if (onBackground) {
            ScreenController.reset();
        } else {
            ScreenController.start(13580);
        }
    }

    /**
     * Does nothing when the state is unchanged. The static flag is flipped and persisted in one
     * statement, and the wake lock is updated only when sound is off.
     */
    public void applyMotion(boolean newMotionEnabled) {
        if (newMotionEnabled == isMotionEnabled())
            return;

        // Checks the old value: if motion is currently on, it is stopped.
        if (motionEnabled)
            stopMotion();
        else
            startMotion();

        Preference.setLocationMonitorMode(motionEnabled = !motionEnabled);
        EventBus.post(new SettingsChangedEvent());

        if (!MotionMonitor.isSoundEnabled())
            updateWakeLock(newMotionEnabled);
    }

    /**
     * Mirrors applyMotion. The wake lock is updated only when motion is off.
     */
    public void applySound(boolean newSoundEnabled) {
        if (newSoundEnabled == isSoundEnabled())
            return;

        if (soundEnabled)
            stopSound();
        else
            startSound();

        Preference.setLmsEnabled(soundEnabled = !soundEnabled);
        EventBus.post(new SettingsChangedEvent());
        if (!MotionMonitor.isMotionEnabled())
            updateWakeLock(newSoundEnabled);
    }

    /**
     * The command name arrives in cmd.jid and the sender in message.jid. The enable and disable
     * branches post an extra SettingsChangedEvent, so listeners are notified even when the flag
     * did not change.
     */
    public void handleCommand(CommandMessage message) {
        RemoteCommand cmd = RemoteCommand.parse(message.message);

        if ("enablelm".equals(cmd.jid))
            setMonitorEnabled(true);
        else if ("disablelm".equals(cmd.jid))
            setMonitorEnabled(false);
        else if ("enablemd".equals(cmd.jid)) {
            applyMotion(true);
            EventBus.post(new SettingsChangedEvent());
        } else if ("enablesd".equals(cmd.jid)) {
            applySound(true);
            EventBus.post(new SettingsChangedEvent());
        } else if ("disablemd".equals(cmd.jid)) {
            applyMotion(false);
            EventBus.post(new SettingsChangedEvent());
        } else if ("disablesd".equals(cmd.jid)) {
            applySound(false);
            EventBus.post(new SettingsChangedEvent());
        } else if ("requestlmstatus".equals(cmd.jid)) {
            sendStatus(message.jid);
        } else if ("unrequestlmstatus".equals(cmd.jid)) {
            // ignored
        } else if ("sendlmstatus".equals(cmd.jid)) {
            // Empty status payloads are dropped.
            if (!TextUtils.isEmpty(cmd.message)) {
                EventBus.post(new StatusEvent(message.jid, cmd.message));
            }
        }
    }

    /**
     * Saves the detector flags for restore, turns both detectors off and waits for monitoring to
     * end. Returns true if monitoring is still running.
     */
    public boolean stopAndWait() {

        if (isMonitoring()) {
            AppLog.logAnalytics("Waiting for Stopping LMView");
            Preference.setMdModeRestore(MotionMonitor.isMotionEnabled());
            Preference.setSdModeRestore(MotionMonitor.isSoundEnabled());
            if (MotionMonitor.isMotionEnabled() || MotionMonitor.isSoundEnabled()) {
                applyMotion(false);
                applySound(false);
                RosterManager.getInstance().setOwnBoolField("c_lmm", false);
                RosterManager.getInstance().setOwnBoolField("c_lms", false);
            }
            stopIfIdle();

            // The loop breaks after the 12th one-second sleep. Once interrupted, the restored
            // interrupt flag makes later sleeps return at once.
            int toWreck = 0;
            while (MotionMonitor.isMonitoring()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (toWreck++ > 10)
                    break;
            }

            return MotionMonitor.isMonitoring();
        } else {
            return false;
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Applies both detectors together. Unlike updateMotion and updateSound, disabling here ignores
     * suppressStop.
     */
    public void setMonitorEnabled(boolean newMonitorEnabled) {
        if (newMonitorEnabled) {
            applyMotion(true);
            applySound(true);
            startMonitor(null);
        } else {
            applyMotion(false);
            applySound(false);
            stopIfIdle();
        }
    }
}
