/*
 * Stand-in for the WebRTC engine's media recorder glue (MainMediaRecorder over the native encoder).
 * It keeps the recording/stopping state the app reads, writes the recording file, reports the end of
 * a recording (RecordingStopped) and carries the engine's motion/sound detections (DetectionEvent)
 * onto the app's event bus.
 */
package org.webrtc.videoengine;

import events.EventBus;

import java.io.File;
import java.io.IOException;

public class MainMediaRecorder {

    public static final int TYPE_CHECK = 0;
    public static final int TYPE_MOTION = 1;
    public static final int TYPE_SOUND = 2;

    /** A detection by the engine (or TYPE_CHECK, the app's own timer). */
    public static class DetectionEvent {
        public final int type;

        public DetectionEvent(int type) {
            this.type = type;
        }
    }

    /** A recording has been closed; fromLocal = it was stopped by this app. */
    public static class RecordingStopped {
        public final boolean fromLocal;
        public final String path;

        public RecordingStopped(boolean fromLocal, String path) {
            this.fromLocal = fromLocal;
            this.path = path;
        }
    }

    private static boolean recording;
    private static volatile boolean stopping;
    private static String path;

    /** Called by the engine when a detector fires. */
    public static void onDetection(int type) {
        EventBus.post(new DetectionEvent(type));
    }

    public static synchronized boolean isRecording() {
        return recording;
    }

    public static boolean isStopping() {
        return stopping;
    }

    public static void clearStoppingFlag() {
        stopping = false;
    }

    /** Opens the recording file (width x height, with or without audio). */
    public static synchronized void startRecording(String outputPath, int width, int height, boolean withAudio) {
        if (recording || stopping) {
            throw new IllegalStateException("recorder busy");
        }
        File file = new File(outputPath);
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("cannot record to " + outputPath, e);
        }
        path = outputPath;
        recording = true;
    }

    /** Closes the recording on another thread; RecordingStopped follows. Stopping stays set until cleared. */
    public static synchronized void stopRecordingAsync(final boolean fromLocal) {
        if (!recording) return;
        recording = false;
        stopping = true;
        final String closed = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.post(new RecordingStopped(fromLocal, closed));
            }
        }, "MainMediaRecorder-stop").start();
    }
}
