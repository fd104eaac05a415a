package com.veltazo.call;

import android.text.TextUtils;

import app.motion.MotionMonitor;
import app.viewer.helper.AppLog;

import com.veltazo.base.RecordingManager;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.RosterManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import events.CallAcceptedEvent;
import events.CallErrorEvent;
import events.CallStateEvent;
import events.CallTimeoutEvent;
import events.CommandMessage;
import events.EventBus;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

/**
 * The call side of the app (ViewerApplication hands its call members on to this): starts and ends
 * the call in the video engine, switches what is sent, records the call, and posts what the engine
 * reports (CallAcceptedEvent, CallErrorEvent, CallStateEvent, CallTimeoutEvent, CommandMessage,
 * RecordingEvent) on the event bus.
 * Remote commands for the local monitor go to MotionMonitor.
 */
public class CallController implements ViEAndroidJavaAPIPlayFile.EngineListener {

    /** The call recording started (true) or stopped (false). */
    public static class RecordingEvent {
        public final boolean recording;

        public RecordingEvent(boolean recording) {
            this.recording = recording;
        }
    }

    private final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    private String callerJid;
    private boolean recording;
    private File recordingFile;

    public CallController() {
        engine.SetListener(this);
    }

    public void startCall(String jid, boolean startVideo) {
        AppLog.logInfo("startCall %s %b", jid, startVideo);
        callerJid = jid;
        engine.StartCall(jid, startVideo);
        EventBus.post(new CallStateEvent(true));
    }

    /** Ends the call on this side (reconnecting: a new call follows at once). */
    public void hangupCallLocally(boolean reconnecting) {
        AppLog.logInfo("hangupCallLocally reconnecting=%b", reconnecting);
        if (recording) stopRecording();
        engine.StopCall();
    }

    public boolean isCallActive() {
        return engine.IsCallActive();
    }

    public boolean isCallStarted() {
        return engine.IsCallStarted();
    }

    public String getCallerJid() {
        return callerJid;
    }

    public void setAudioSend(boolean on) {
        engine.SetAudioSend(on);
    }

    public void setVideoSend(boolean on) {
        engine.SetVideoSend(on);
    }

    public void setPushToTalk(boolean on) {
        engine.SetPushToTalk(on);
    }

    /** Night vision (low-light picture) of the camera jid. */
    public void setLlp(String jid, boolean on) {
        RemoteCommand.sendCommandTo(jid, on ? "enablellp" : "disablellp");
    }

    /** Night vision of this phone's own camera. */
    public void setLlpEnabled(boolean on) {
        RemoteCommand.sendAsync(on ? "enablellp" : "disablellp");
    }

    public static void sendSwitchCamera(String jid) {
        RemoteCommand.sendCommandTo(jid, "switchcamera");
    }

    public void switchCameraLocal() {
        RemoteCommand.sendAsync("switchcamera");
    }

    /** Releases this phone's camera while its video is sent in the call. */
    public void sendStopCamera() {
        RemoteCommand.sendAsync("stopcamera");
    }

    /** Takes this phone's camera back for the local monitor. */
    public void setCamera() {
        RemoteCommand.sendAsync("setcamera");
    }

    public boolean isRecording() {
        return recording;
    }

    /** Records the call video into the device's folder of the recordings. */
    public void startRecording() {
        if (recording || callerJid == null) return;
        String folder = RosterManager.getInstance().getNickname(callerJid);
        if (TextUtils.isEmpty(folder)) {
            int at = callerJid.indexOf('@');
            folder = at > 0 ? callerJid.substring(0, at) : callerJid;
        }
        String name = "Call-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".mp4";
        File file = new File(new File(RecordingManager.getInstance().getRecordingDir(), folder), name);
        try {
            engine.StartLocalRecording(file.getAbsolutePath());
        } catch (RuntimeException e) {
            AppLog.logError("call recording failed", e);
            return;
        }
        recordingFile = file;
        recording = true;
        EventBus.post(new RecordingEvent(true));
    }

    public void stopRecording() {
        if (!recording) return;
        engine.StopLocalRecording();
        recording = false;
        File file = recordingFile;
        recordingFile = null;
        RecordingManager.scanFile(file);
        try {
            RecordingManager.getInstance().saveNewRecording(file);
        } catch (RuntimeException e) {
            AppLog.logError("saving the call recording failed", e);
        }
        EventBus.post(new RecordingEvent(false));
    }

    @Override
    public void onCallAccepted(String jid) {
        EventBus.post(new CallAcceptedEvent());
    }

    /** reason 2: the camera did not answer in time. */
    @Override
    public void onCallEnded(String jid, int reason) {
        if (recording) stopRecording();
        if (reason == 2) {
            EventBus.post(new CallTimeoutEvent());
        }
        EventBus.post(new CallStateEvent(false));
    }

    @Override
    public void onCallError(String jid, int code) {
        EventBus.post(new CallErrorEvent(code));
    }

    @Override
    public void onMessage(String fromJid, String text) {
        EventBus.post(new CommandMessage(fromJid, text));
        if (MotionMonitor.isSupportedCommand(RemoteCommand.parse(text).jid)) {
            MotionMonitor.getInstance().handleCommand(new CommandMessage(fromJid, text));
        }
    }
}
