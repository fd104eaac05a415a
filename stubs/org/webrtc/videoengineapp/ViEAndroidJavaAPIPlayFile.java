/*
 * Stand-in for the native WebRTC video engine's Java facade (ViEAndroidJavaAPIPlayFile over the JNI
 * library) and for the remote camera it talks to. The native library cannot be had, so this plain
 * Java engine keeps the call state, hands text commands to a RemoteCamera stand-in (which answers
 * like the camera app does), answers status queries, and runs the local motion/sound detection
 * over frames and sound levels handed in (VideoCaptureAndroid.ProvideCameraFrame, OnAudioLevel).
 */
package org.webrtc.videoengineapp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import org.webrtc.videoengine.MainMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ViEAndroidJavaAPIPlayFile {

    private static final String TAG = "ViEEngineStandIn";
    private static final String PREFIX = "VSKYREMOTE";

    /** What the engine reports back to the app (the JNI callbacks of the native engine). */
    public interface EngineListener {
        void onCallAccepted(String jid);

        /** reason: 0 hung up here, 1 hung up by the camera, 2 not answered in time. */
        void onCallEnded(String jid, int reason);

        /** The camera refused the call: 3 no permission, 6 app in the background, 7/8 camera in use. */
        void onCallError(String jid, int code);

        void onMessage(String fromJid, String text);
    }

    /** The camera device at the other end of a call. */
    public static class RemoteCamera {
        public final String jid;
        /** A camera that does not answer leaves the call ringing (no accept). */
        public boolean answering = true;
        /** Non-zero: the camera refuses calls with this error code (see EngineListener.onCallError). */
        public int callError;
        /** Delay between the call request and its acceptance, in ms. */
        public long answerDelayMs = 1000;
        public int videoWidth = 640, videoHeight = 480;
        public boolean flash, longExposure, audioSend = true, videoSend = true;
        public int llpLevel;
        public int cameraIndex;
        public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

        public RemoteCamera(String jid) {
            this.jid = jid;
        }

        /** The camera sends a command (without the VSKYREMOTE prefix) to this phone. */
        public void send(String body) {
            get().deliver(jid, PREFIX + body);
        }

        /** The camera ends the call it is in with this phone. */
        public void hangUp() {
            get().endCall(jid, 1);
        }

        /** Applies one command as the camera app does; returns the reply text, or null for none. */
        String handle(String body) {
            received.add(body);
            String name = body.trim();
            String arg = "";
            int amp = name.indexOf("&&&");
            if (amp >= 0) {
                arg = name.substring(amp + 3);
                name = name.substring(0, amp);
            }
            int sp = name.indexOf(' ');
            if (sp >= 0) {
                arg = name.substring(sp + 1).trim();
                name = name.substring(0, sp);
            }
            switch (name) {
                case "enableflash": flash = true; break;
                case "disableflash": flash = false; break;
                case "enablelongexposure": longExposure = true; break;
                case "disablelongexposure": longExposure = false; break;
                case "enableaudiosend": audioSend = true; break;
                case "disableaudiosend": audioSend = false; break;
                case "enablevideosend": videoSend = true; break;
                case "disablevideosend": videoSend = false; break;
                case "enablellp": llpLevel = Math.max(llpLevel, 1); break;
                case "disablellp": llpLevel = 0; break;
                case "enablefixllp":
                    try {
                        llpLevel = Integer.parseInt(arg);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                    break;
                case "switchcamera": cameraIndex = cameraIndex == 0 ? 1 : 0; break;
                case "ping": return PREFIX + "pong";
                case "ack":
                case "pong":
                    return null;
                default:
                    break;
            }
            return PREFIX + "ack";
        }
    }

    private static ViEAndroidJavaAPIPlayFile instance;

    public static synchronized ViEAndroidJavaAPIPlayFile get() {
        if (instance == null) {
            instance = new ViEAndroidJavaAPIPlayFile();
        }
        return instance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, RemoteCamera> cameras = new LinkedHashMap<>();
    private final List<String> localCommands = Collections.synchronizedList(new ArrayList<String>());
    private EngineListener listener;
    private String ownJid = "";

    // call
    private String callJid;
    private boolean callStarted, callActive;
    private boolean audioSend, videoSend, pushToTalk;
    private SurfaceView remoteSurface;
    private Runnable pendingAccept;
    /** A call not answered within this time ends with reason 2. */
    public long answerTimeoutMs = 30000;

    // local monitor (LM)
    private SurfaceView lmSurface;
    private boolean lmInitialised, motionDetection, soundDetection;
    private int lmWidth, lmHeight, lmFps, lmCamera, lmError;
    private byte[] lastLuma;
    private long lastMotionAt, lastSoundAt;
    /** Mean absolute luma difference (0..255) over which a frame counts as motion. */
    public int motionThreshold = 12;
    /** Sound level (0..100) over which a sample counts as sound. */
    public int soundThreshold = 60;
    private OutputStream localRecording;
    private String localRecordingPath;

    public synchronized void SetListener(EngineListener listener) {
        this.listener = listener;
    }

    public synchronized void SetOwnJid(String jid) {
        ownJid = jid == null ? "" : jid;
    }

    /** Registers (or returns) the stand-in camera device known under this jid. */
    public synchronized RemoteCamera getRemoteCamera(String jid) {
        RemoteCamera camera = cameras.get(jid);
        if (camera == null) {
            camera = new RemoteCamera(jid);
            cameras.put(jid, camera);
        }
        return camera;
    }

    public List<String> getLocalCommands() {
        return localCommands;
    }

    // ---------------------------------------------------------------- commands

    /**
     * "send JID BODY\n" goes to that camera, which replies through onMessage; every other text is
     * a command for the local engine and is kept.
     */
    public void SendCommand(String command) {
        if (command == null) return;
        String text = command.endsWith("\n") ? command.substring(0, command.length() - 1) : command;
        if (text.startsWith("send ")) {
            String rest = text.substring(5);
            int sp = rest.indexOf(' ');
            if (sp < 0) return;
            final String jid = rest.substring(0, sp);
            String body = rest.substring(sp + 1);
            if (!body.startsWith(PREFIX)) return;
            final String reply;
            synchronized (this) {
                reply = getRemoteCamera(jid).handle(body.substring(PREFIX.length()));
            }
            if (reply != null) {
                deliver(jid, reply);
            }
        } else {
            localCommands.add(text);
        }
    }

    void deliver(final String jid, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                EngineListener l = listener;
                if (l != null) l.onMessage(jid, text);
            }
        });
    }

    /** Status queries: "jid" = own jid, "get_video_status" = "ok WIDTH HEIGHT" of the call video. */
    public synchronized String GetByCommand(String command) {
        if ("jid".equals(command)) {
            return ownJid;
        }
        if ("get_video_status".equals(command)) {
            if (!callActive || callJid == null) return "";
            RemoteCamera camera = getRemoteCamera(callJid);
            return String.format(Locale.US, "ok %d %d", camera.videoWidth, camera.videoHeight);
        }
        return "";
    }

    // ---------------------------------------------------------------- call

    public synchronized void SetRemoteSurface(SurfaceView surface) {
        remoteSurface = surface;
    }

    public synchronized SurfaceView GetRemoteSurface() {
        return remoteSurface;
    }

    /** Rings the camera; an answering camera accepts after its delay. */
    public synchronized void StartCall(final String jid, boolean startVideo) {
        if (pendingAccept != null) main.removeCallbacks(pendingAccept);
        callJid = jid;
        callStarted = true;
        callActive = false;
        videoSend = startVideo;
        final RemoteCamera camera = getRemoteCamera(jid);
        if (!camera.answering) {
            pendingAccept = new Runnable() {
                @Override
                public void run() {
                    endCall(jid, 2);
                }
            };
            main.postDelayed(pendingAccept, answerTimeoutMs);
            return;
        }
        pendingAccept = new Runnable() {
            @Override
            public void run() {
                EngineListener l;
                int error;
                synchronized (ViEAndroidJavaAPIPlayFile.this) {
                    if (!callStarted || !jid.equals(callJid)) return;
                    pendingAccept = null;
                    error = camera.callError;
                    callActive = error == 0;
                    l = listener;
                }
                if (l == null) return;
                if (error != 0) {
                    l.onCallError(jid, error);
                } else {
                    l.onCallAccepted(jid);
                }
            }
        };
        main.postDelayed(pendingAccept, camera.answerDelayMs);
    }

    /** Ends the call on this side; the end is reported (reason 0 = local hang-up). */
    public void StopCall() {
        endCall(null, 0);
    }

    /** Ends the call (with jid, or any call for null) and reports it with reason. */
    void endCall(String endingJid, int reason) {
        String jid;
        EngineListener l;
        synchronized (this) {
            if (!callStarted || (endingJid != null && !endingJid.equals(callJid))) return;
            if (pendingAccept != null) main.removeCallbacks(pendingAccept);
            pendingAccept = null;
            jid = callJid;
            callStarted = false;
            callActive = false;
            callJid = null;
            pushToTalk = false;
            audioSend = false;
            remoteSurface = null;
            l = listener;
        }
        if (l != null) l.onCallEnded(jid, reason);
    }

    public synchronized boolean IsCallStarted() {
        return callStarted;
    }

    public synchronized boolean IsCallActive() {
        return callActive;
    }

    public synchronized String GetCallJid() {
        return callJid;
    }

    public synchronized void SetAudioSend(boolean on) {
        audioSend = on;
    }

    public synchronized boolean IsAudioSend() {
        return audioSend;
    }

    public synchronized void SetVideoSend(boolean on) {
        videoSend = on;
    }

    public synchronized boolean IsVideoSend() {
        return videoSend;
    }

    public synchronized void SetPushToTalk(boolean on) {
        pushToTalk = on;
    }

    public synchronized boolean IsPushToTalk() {
        return pushToTalk;
    }

    // ---------------------------------------------------------------- local monitor

    public synchronized void SetLMSurface(SurfaceView surface) {
        lmSurface = surface;
    }

    /** Prepares detection on camera camId; a bad size or rate leaves error code -1. */
    public synchronized void InitLMOnCam(int fps, int width, int height, int camId) {
        lmFps = fps;
        lmWidth = width;
        lmHeight = height;
        lmCamera = camId;
        lastLuma = null;
        lmError = (fps > 0 && width > 0 && height > 0 && camId >= 0) ? 0 : -1;
        lmInitialised = lmError == 0;
    }

    public synchronized int GetLMErrorCode() {
        return lmError;
    }

    public synchronized void StartMotionDetection() {
        motionDetection = true;
    }

    public synchronized void StopMotionDetection() {
        motionDetection = false;
        lastLuma = null;
    }

    public synchronized void StartSoundDetection() {
        soundDetection = true;
    }

    public synchronized void StopSoundDetection() {
        soundDetection = false;
    }

    public synchronized void DeInitLM() {
        lmInitialised = false;
        motionDetection = false;
        soundDetection = false;
        lmSurface = null;
        lastLuma = null;
    }

    public synchronized boolean IsMotionDetectionOn() {
        return lmInitialised && motionDetection;
    }

    public synchronized boolean IsSoundDetectionOn() {
        return lmInitialised && soundDetection;
    }

    /**
     * A camera frame (NV21; the first width*height bytes are luma). While motion detection runs, a
     * frame whose mean luma difference to the previous one passes motionThreshold is a motion
     * detection (at most one a second). Frames are written to a running local recording.
     */
    public void OnCameraFrame(byte[] data, int length) {
        boolean motion = false;
        synchronized (this) {
            writeRecording(data, length);
            if (!lmInitialised || !motionDetection) return;
            int n = Math.min(length, lmWidth * lmHeight);
            if (n <= 0) return;
            if (lastLuma != null && lastLuma.length == n) {
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += Math.abs((data[i] & 0xff) - (lastLuma[i] & 0xff));
                }
                long now = System.currentTimeMillis();
                if (sum / n > motionThreshold && now - lastMotionAt >= 1000) {
                    lastMotionAt = now;
                    motion = true;
                }
            }
            if (lastLuma == null || lastLuma.length != n) lastLuma = new byte[n];
            System.arraycopy(data, 0, lastLuma, 0, n);
        }
        if (motion) MainMediaRecorder.onDetection(MainMediaRecorder.TYPE_MOTION);
    }

    /** A microphone level 0..100; over soundThreshold it is a sound detection (at most one a second). */
    public void OnAudioLevel(int level) {
        synchronized (this) {
            if (!lmInitialised || !soundDetection || level <= soundThreshold) return;
            long now = System.currentTimeMillis();
            if (now - lastSoundAt < 1000) return;
            lastSoundAt = now;
        }
        MainMediaRecorder.onDetection(MainMediaRecorder.TYPE_SOUND);
    }

    /** Starts writing the frames handed in to path; fails (throws) when the file cannot be made. */
    public synchronized void StartLocalRecording(String path) {
        closeRecording();
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        try {
            localRecording = new FileOutputStream(file);
            localRecordingPath = path;
        } catch (IOException e) {
            throw new IllegalStateException("cannot record to " + path, e);
        }
    }

    public synchronized void StopLocalRecording() {
        closeRecording();
    }

    public synchronized boolean IsLocalRecording() {
        return localRecording != null;
    }

    public synchronized String GetLocalRecordingPath() {
        return localRecordingPath;
    }

    private void writeRecording(byte[] data, int length) {
        if (localRecording == null) return;
        try {
            localRecording.write(data, 0, Math.min(length, data.length));
        } catch (IOException e) {
            Log.w(TAG, "recording write failed: " + e);
            closeRecording();
        }
    }

    private void closeRecording() {
        if (localRecording == null) return;
        try {
            localRecording.close();
        } catch (IOException e) {
            Log.w(TAG, "recording close failed: " + e);
        }
        localRecording = null;
    }
}
