/*
 * Drives one Android camera through the legacy Camera API on a dedicated looper thread and passes
 * its preview frames to a native capturer handle. Public calls such as startCapture, stopCapture,
 * setPreviewRotation and the surface callbacks run under this object's monitor. Each posts a
 * Runnable to the camera thread's Handler and then blocks on an Exchanger until the camera thread
 * hands back a result. startCapture first creates that thread and waits for its Handler;
 * stopCapture has the camera thread quit its looper and then joins it. The running Camera is also
 * published in static fields under a static lock, so flash and exposure calls can reach it.
 */
package org.webrtc.videoengine;

import events.CameraStartFailedEvent;
import events.EventBus;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.analytics.AppAnalytics;
import app.motion.CameraFlash;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;

import com.veltazo.base.DeviceInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Exchanger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Android camera videoengine that uses the the older
 * android.hardware.Camera API.
 * The implementation operates the camera on a separate thread.
 */
public class Cam1Impl implements Camera.PreviewCallback, SurfaceHolder.Callback, CameraCapturer {
    private final static String TAG = "Cam1Impl ";
    private static boolean flashOn = false;
    private static boolean longExposure = false;
    /**
     * Camera that is currently previewing, or null when none is. It is written only through
     * SetCurrentCamera and is shared by every instance, so flash and exposure act on whichever
     * capture started last.
     */
    private static Camera gCamera = null;
    private static int gId = 0;
    private static SurfaceHolder localPreview = null;
    /**
     * Guards writes to gCamera and gId, and the flash and exposure calls made on gCamera.
     */
    private static ReentrantLock gCameraLock = new ReentrantLock();
    private static boolean sCamSwitched = false;
    private final int id;
    private final long native_capturer;
    /**
     * Filled once in the constructor; its facing value mirrors rotation and selects the default
     * exposure.
     */
    private final Camera.CameraInfo info;
    /**
     * Preview buffers that rotate between the camera and onPreviewFrame; each frame borrows one
     * until it is queued again.
     */
    private final int numCaptureBuffers = 3;
    private boolean overrideNativeCamId = false;
    /**
     * Both this and cameraThreadHandler are non-null from startCapture until stopCapture clears
     * them, and startCapture refuses to run while either is set.
     */
    private CameraThread cameraThread;
    private Handler cameraThreadHandler;
    /**
     * Preview output target used when no local preview holder is set.
     */
    private SurfaceTexture dummySurfaceTexture;
    private Camera camera; // Only non-null while capturing.

    /**
     * If getCameraInfo throws, the error is reported and the constructor returns early, leaving
     * info at its defaults and skipping the analytics event.
     */
    public Cam1Impl(int id, long native_capturer) {
        AppLog.logInfo(TAG + "ctor id:" + id);
        this.id = id;
        this.native_capturer = native_capturer;
        this.info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(id, info);
        } catch (RuntimeException e) {
            ErrorReporter.reportError(e);
            return;
        }
        AppAnalytics.logSimpleEvent("CAM_CAMERA1_API");
    }

    /**
     * Sets camera and id together under the lock, so flash and exposure calls never see a
     * half-updated pair.
     */
    private static void SetCurrentCamera(Camera camera, int id) {
        gCameraLock.lock();
        try {
            gCamera = camera;
            gId = id;
        } finally {
            gCameraLock.unlock();
        }
    }

    /**
     * These static helpers are what the posted Runnables call; each forwards to the matching
     * OnCameraThread method, which answers through the given Exchanger.
     */
    static void runSetPreviewDisplay(Cam1Impl capturer, SurfaceHolder holder, Exchanger ex) {
        capturer.setPreviewDisplayOnCameraThread(holder, ex);
    }

    static void runSetPreviewRotation(Cam1Impl capturer, int degree, Exchanger ex) {
        capturer.setPreviewRotationOnCameraThread(degree, ex);
    }

    static void runStartCapture(Cam1Impl capturer, int width, int height, int min_mfps, int max_mfps, Exchanger ex) {
        capturer.startCaptureOnCameraThread(width, height, min_mfps, max_mfps, ex);
    }

    static void runStopCapture(Cam1Impl capturer, Exchanger ex) {
        capturer.stopCaptureOnCameraThread(ex);
    }

    /**
     * Needs an open camera, so it is only called on the camera thread after Camera.open. In
     * portrait the display is turned 90 degrees first, and a null holder detaches the preview
     * display.
     */
    private void doSetPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (DeviceInfo.isPortrait())
            this.camera.setDisplayOrientation(90);
        this.camera.setPreviewDisplay(holder);
    }

    /**
     * Untyped entry point for callers that hold a raw Exchanger.
     */
    static Object exchangeValue(Exchanger ex, Object val) {
        return exchange(ex, val);
    }

    /**
     * Blocks until the other thread reaches the same exchanger; an interrupt is rethrown as an
     * unchecked RuntimeException.
     */
    private static <T> T exchange(Exchanger<T> exchanger, T value) {
        try {
            return exchanger.exchange(value);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    private boolean isFrontCamera() {
        // Uses the facing reported for this instance's camera.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Hands back the IOException, or null on success, so the waiting thread can report it.
     */
    private void setPreviewDisplayOnCameraThread(SurfaceHolder holder, Exchanger<IOException> ex) {
        try {
            doSetPreviewDisplay(holder);
        } catch (IOException e) {
            exchange(ex, e);
            return;
        }

        exchange(ex, null);
    }

    private void setPreviewRotationOnCameraThread(int degree, Exchanger<IOException> ex) {
        AppLog.logInfo(TAG + " setPreviewRotation:" + degree);

        if (camera == null)
            return;

        // Front cameras are mirrored, so the angle is reversed: 90 becomes (360-90)%360 = 270, and
        // 0 stays 0 because 360%360 is 0.
        degree = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? (360 - degree) % 360 : degree;
        camera.setDisplayOrientation(degree);  //runs on Cam thread

        exchange(ex, null);
    }

    /**
     * Opens and configures the camera, queues buffers, starts preview and answers true. Any
     * IOException or RuntimeException is logged and reported, and a CameraStartFailedEvent is
     * posted. The camera is then released through stopCaptureOnCameraThread(null) before the call
     * answers false.
     */
    private void startCaptureOnCameraThread(int width, int height, int min_mfps, int max_mfps, Exchanger<Boolean> exchange) {
        AppLog.logInfo(TAG + " startCapture: " + width + "x" + height + "@" + min_mfps + ":" + max_mfps);
        Exception error = null;
        try {
            camera = Camera.open(id);
            // Registers for surface callbacks so later surfaceCreated and surfaceDestroyed calls
            // can attach or detach the display. The display is attached now only if the surface is
            // already valid.
            if (localPreview != null) {
                localPreview.addCallback(this);

                if (localPreview.getSurface() != null && localPreview.getSurface().isValid())
                    doSetPreviewDisplay(localPreview);
            } else {
                // No local renderer (we only care about onPreviewFrame() buffers, not a
                // directly-displayed UI element).  Camera won't capture without
                // setPreview{Texture,Display}, so we create a dummy SurfaceTexture and
                // direct the Camera output there.
                try {
                    dummySurfaceTexture = new SurfaceTexture(42);
                    camera.setPreviewTexture(dummySurfaceTexture);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            Camera.Parameters parameters = camera.getParameters();

            AppLog.logInfo(TAG + " isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
            if (parameters.isVideoStabilizationSupported())
                parameters.setVideoStabilization(true);

            // Size and fps range are passed through unchecked; values the camera rejects make
            // setParameters throw a RuntimeException, which leads to the failure path below.
            parameters.setPreviewSize(width, height);
            parameters.setPreviewFpsRange(min_mfps, max_mfps);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Focus preference order is continuous video, then continuous picture, then auto; with
            // none of these the camera default is kept.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                AppLog.logInfo(TAG + " FOCUS_MODE_CONTINUOUS_VIDEO");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                AppLog.logInfo(TAG + " FOCUS_MODE_CONTINUOUS_PICTURE");
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Continuous mode not supported so use autofocus
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                AppLog.logInfo(TAG + " FOCUS_MODE_AUTO");
            } else {
                AppLog.logInfo(TAG + " FOCUS_MODE_NONE");
            }
            camera.setParameters(parameters);

            // NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800 bytes
            // per buffer.
            int bufSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < numCaptureBuffers; i++) {
                camera.addCallbackBuffer(new byte[bufSize]);
            }
            AppLog.logInfo(TAG + " buffer size %d", bufSize);
            // In buffer mode frames are delivered only into queued buffers, which is why
            // onPreviewFrame queues each buffer again.
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            // The camera is published only after preview starts, so flash and exposure calls act
            // only on a running camera.
            SetCurrentCamera(camera, id);
            exchange(exchange, true);
            AppLog.logInfo(TAG + " startCapture done");
            return;
        } catch (IOException e) {
            error = e;
        } catch (RuntimeException e) {
            error = e;
        }
        AppLog.logError(TAG + " startCapture failed");
        ErrorReporter.reportError(error);
        EventBus.post(new CameraStartFailedEvent(id));
        // Make sure the camera is released and exit cleanly.
        if (camera != null) {
            // A null exchanger makes the stop neither answer nor quit the looper; the single
            // answer to the caller is given just below.
            stopCaptureOnCameraThread(null);
        }
        exchange(exchange, false);
        return;
    }

    /**
     * Stops preview, detaches the callback and the preview target, clears the published camera and
     * releases it. With a non-null exchanger it answers and quits this looper, which lets
     * stopCapture's join return. With null, as in the startCapture failure path, it does neither.
     */
    private void stopCaptureOnCameraThread(Exchanger<Boolean> exchange) {
        AppLog.logInfo(TAG + " stopCapture");
        if (camera == null) {
            ErrorReporter.reportError(new RuntimeException("Camera is null during stop"));
            // A waiting caller still needs an answer and the camera thread must end.
            if (exchange != null) {
                exchange(exchange, false);
                Looper.myLooper().quit();
            }
            return;
        }
        try {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            if (localPreview != null) {
                localPreview.removeCallback(this);
                camera.setPreviewDisplay(null);
            } else {
                camera.setPreviewTexture(null);
            }
            SetCurrentCamera(null, 0);
            camera.release();
            camera = null;
            if (exchange != null) {
                exchange(exchange, true);
                // A non-null |exchange| means stopCapture() waits for the camera thread to end.
                Looper.myLooper().quit();
            }
        } catch (IOException | RuntimeException e) {
            AppLog.logError(TAG + " Failed to stop camera");
            // Even after a failure the camera is unpublished and released, so it is not left held.
            SetCurrentCamera(null, 0);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            if (exchange != null) {
                exchange(exchange, false);
                Looper.myLooper().quit();
            }
        }
    }

    @Override
    public boolean IsCameraOn() {
        return gCamera != null;
    }

    @Override
    public boolean SetFlashlight(boolean on) {
        // Returns false when flash is unsupported, no camera is running, or setFlash fails or
        // throws.
        if (!CameraFlash.isFlashSupported() || gCamera == null)
            return false;

        boolean result = false;
        gCameraLock.lock();
        try {
            // Checked again under the lock, because a stop may clear gCamera after the unlocked
            // check above.
            if (gCamera != null && CameraFlash.setFlash(gCamera, on)) {
                flashOn = on;
                result = true;
            }
        } catch (Exception e) {
            AppLog.logError(e.toString());
        } finally {
            gCameraLock.unlock();
        }

        return result;
    }

    @Override
    public boolean SetLongExposure(boolean enable) {
        // Default exposure value is 6 for a back camera and 10 for a front one; it is passed
        // unchanged to CameraFlash.setExposure.
        int exposureValue = 6;
        if (isFrontCamera())
            exposureValue = 10;
        return SetLongExposure(enable, exposureValue);
    }

    @Override
    public boolean SetLongExposure(boolean on, int exposureValue) {

        if (gCamera == null)
            return false;

        boolean result = false;
        gCameraLock.lock();
        try {
            if (gCamera != null && CameraFlash.setExposure(gCamera, on, exposureValue)) {
                longExposure = on;
                result = true;
            }
        } catch (Exception e) {
            AppLog.logError(e.toString());
        } finally {
            gCameraLock.unlock();
        }

        return result;
    }

    // Callback from Android framework.
    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        // Frames must arrive on the camera thread, because camera is only touched there.
        if (Thread.currentThread() != cameraThread) {
            throw new RuntimeException("Camera callback not on camera thread?!?");
        }

        // Frames that arrive after a stop are dropped, and their buffers are not queued again.
        if (camera == null || data == null)
            return;

        if (camera != callbackCamera) {
            throw new RuntimeException("Unexpected camera in callback!");
        }
        VideoCaptureAndroid.ProvideCameraFrame(data, data.length, native_capturer);
        // Returns the buffer to the camera's queue; without this the three buffers would run out
        // and frames would stop.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void setCamSwitched() {
        sCamSwitched = !sCamSwitched;
    }

    @Override
    public void setLocalPreview(SurfaceHolder view) {
        // Static and shared by every instance. startCapture reads it to choose between this holder
        // and the dummy texture, and stop uses the same choice to detach, so it should not change
        // while capturing.
        localPreview = view;
    }

    @Override
    public void setPreviewRotation(final int degree) {
        // Camera operations should be executed on the camera thread.
        synchronized (this) {
            // When nothing is capturing, the call returns without waiting.
            if (camera == null || cameraThreadHandler == null)
                return;
            final Exchanger<Boolean> result = new Exchanger<Boolean>();
            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    runSetPreviewRotation(Cam1Impl.this, degree, result);
                }
            });
            exchange(result, null);
        }
    }

    @Override
    public synchronized boolean startCapture(final int width, final int height, final int min_mfps, final int max_mfps) {
        // Only one camera thread per capture; stopCapture must run before startCapture is called
        // again.
        if (cameraThread != null || cameraThreadHandler != null) {
            throw new RuntimeException("Camera thread already started!");
        }
        Exchanger ex = new Exchanger();
        cameraThread = new CameraThread(ex);
        cameraThread.start();
        // Waits until the camera thread has prepared its looper and built its Handler, so
        // everything posted below runs on that thread.
        cameraThreadHandler = (Handler) exchange(ex, null);

        final Exchanger<Boolean> result = new Exchanger<Boolean>();
        cameraThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                runStartCapture(Cam1Impl.this, width, height, min_mfps, max_mfps, result);
            }
        });
        // Returns what the camera thread answers: true when preview started, false on failure.
        // After false, the thread and handler stay set, so stopCapture is still needed before
        // another start.
        return exchange(result, false);
    }

    @Override
    public boolean stopCapture() {
        // Camera operations should be executed on the camera thread.
        synchronized (this) {
            final Exchanger<Boolean> result = new Exchanger<Boolean>();
            if (cameraThreadHandler == null || cameraThread == null)
                return false;

            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    runStopCapture(Cam1Impl.this, result);
                }
            });
            // After answering, the camera thread quits its looper, so the join below ends once
            // that thread finishes. The fields are then cleared so startCapture can run again.
            boolean status = (Boolean) exchange(result, false);
            // Camera thread is quit in stopCaptureOnCameraThread(). Join it.
            try {
                cameraThread.join();
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
            cameraThreadHandler = null;
            cameraThread = null;
            return status;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, final int height) {
        synchronized (this) {
            // Format and size changes are only logged; preview size stays as set in startCapture.
            AppLog.logInfo(TAG + " Cam1Impl::surfaceChanged ignored: " + format + ": " + width + "x" + height);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // |camera| is accessed from the camera thread.
        synchronized (this) {
            AppLog.logInfo(TAG + " Cam1Impl::surfaceCreated");
            if (camera == null || cameraThreadHandler == null)
                return;
            final Exchanger ex = new Exchanger();
            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    runSetPreviewDisplay(Cam1Impl.this, holder, ex);
                }
            });
            // The attach runs on the camera thread, but any IOException is reported here on the
            // calling thread.
            IOException result = (IOException) exchange(ex, null);
            if (result != null) {
                ErrorReporter.reportError(result);
            }
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder arg0) {
        // |camera| is accessed from the camera thread.
        synchronized (this) {
            AppLog.logInfo(TAG + " Cam1Impl::surfaceDestroyed");
            if (camera == null || cameraThreadHandler == null)
                return;

            final Exchanger ex = new Exchanger();
            cameraThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null holder detaches the preview display from the surface that is going
                    // away.
                    runSetPreviewDisplay(Cam1Impl.this, null, ex);
                }
            });

            IOException result = (IOException) exchange(ex, null);
            if (result != null) {
                ErrorReporter.reportError(result);
            }
        }
    }

    /**
     * Runs a looper for camera work and hands its Handler back through the exchanger before
     * looping. It ends when stopCaptureOnCameraThread quits the looper.
     */
    private class CameraThread extends Thread {
        private Exchanger<Handler> handlerExchanger;

        public CameraThread(Exchanger<Handler> ex) {
            handlerExchanger = ex;
        }

        @Override
        public void run() {
            Looper.prepare();
            // The Handler is created after Looper.prepare, so it is bound to this thread's looper.
            exchangeValue(handlerExchanger, new Handler());
            Looper.loop();
        }
    }
}
