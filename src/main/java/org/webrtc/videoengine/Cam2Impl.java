/*
 * Drives one camera through the Camera2 API and hands each captured frame, converted to NV21
 * bytes, to a native capturer identified by a handle. startCapture creates a one-image ImageReader
 * and opens the device with a DeviceStateCallback. Once the device opens, that callback creates a
 * capture session, and the outer onConfigured starts a repeating record request aimed at the
 * reader's surface. Camera, session and image callbacks run on a handler thread made in the
 * constructor, while control methods run on callers' threads, with most shared fields guarded by
 * the instance monitor. Failures while opening or configuring log, report analytics and end in
 * stopCapture, which closes the device and reader and resets state so startCapture can run again.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;

public class Cam2Impl extends CameraCaptureSession.StateCallback implements
        CameraObserver, CameraCapturer, ImageReader.OnImageAvailableListener {

    private static final String TAG = "Cam2Impl ";

    /**
     * Set by startCapture as soon as openCamera is requested, before the device has opened;
     * cleared by stopCapture.
     */
    private boolean started_ = false;
    /**
     * Handle passed back with every frame to VideoCaptureAndroid.ProvideCameraFrame.
     */
    private long nativeCapturer_;
    private String cameraId_;
    /**
     * Upper bound of the AE compensation range read in startCapture, scaled by SetLongExposure;
     * reset to 0 by stopCapture.
     */
    private int maxExposure_;
    private boolean isFrontCamera_;
    private ImageReader imageReader_;
    private HandlerThread cameraHandlerThread_;
    private Handler cameraHandler_;
    /**
     * One builder is shared by the flash and exposure setters, which change it and resubmit, so
     * earlier settings carry into later requests.
     */
    private CaptureRequest.Builder requestBuilder_;
    /**
     * Set only after the first repeating request succeeds; the setters treat null as no running
     * session.
     */
    private CameraCaptureSession session_;
    private Surface imageRecieverSurface_;
    /**
     * The identity of this object marks the current capture; callbacks compare against it to drop
     * events that belong to a stopped capture.
     */
    private DeviceStateCallback deviceCallback_;

    /**
     * Turns an opened device into a capture session with a single output surface and passes device
     * failures to the observer, keeping the device so stopCapture can close it.
     */
    class DeviceStateCallback extends CameraDevice.StateCallback {

        /**
         * Stays null until onOpened accepts a device; stopCapture and the setters read null as not
         * yet open.
         */
        private CameraDevice camera_;
        private Surface surface_;
        private CameraCaptureSession.StateCallback callback_;
        private CameraObserver observer_;
        private Handler cameraHandler_;

        public DeviceStateCallback (Surface surface,
                                    CameraCaptureSession.StateCallback callback,
                                    CameraObserver observer, Handler cameraHandler) {

            surface_ = surface;
            callback_ = callback;
            observer_ = observer;
            cameraHandler_ = cameraHandler;
        }

        public CameraDevice getCameraDevice() {
            return camera_;
        }

        @Override
        public void onOpened(CameraDevice camera) {

            // Locks the outer instance, the monitor startCapture and stopCapture also hold, so the
            // ownership check and the camera_ assignment cannot interleave with a stop.
            synchronized (Cam2Impl.this) {
                // A capture stopped before the device opened no longer owns this callback.
                if (deviceCallback_ != this) {
                    camera.close();
                    return;
                }
                List<Surface> surfaces = new ArrayList<Surface>();
                surfaces.add(surface_);
                // Recorded before createCaptureSession, so that stopCapture closes this device
                // even if createCaptureSession throws.
                camera_ = camera;
                try {
                    camera.createCaptureSession(surfaces, callback_, cameraHandler_);
                } catch (Exception e) {
                    // With the observer that startCapture passes, this ends in stopCapture, which
                    // closes the device recorded above.
                    observer_.onError("createCaptureSession failed " + e);
                }
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // Closes the device passed in because camera_ may still be null when opening fails;
            // the observer then stops the capture.
            camera.close();
            observer_.onError("DeviceStateCallback onError");
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            observer_.onError("DeviceStateCallback onDisconnected");
        }
    }

    /**
     * Maps the index into the platform's camera id list and falls back to id "0" when the list is
     * missing or too short; for example, id 2 on a device with two cameras picks "0".
     */
    public Cam2Impl(int id, long nativeCapturer) {

        AppLog.logInfo(TAG + "ctor id:" + id);
        String[] cameraIdList = Cam2InfoImpl.getCameraIdList();
        cameraId_ = (cameraIdList != null && cameraIdList.length > id) ? cameraIdList[id] : "0";
        nativeCapturer_ = nativeCapturer;

        // Camera, session and image callbacks are all delivered on this thread's looper.
        cameraHandlerThread_ = new HandlerThread("Cam2HandlerThread");
        cameraHandlerThread_.start();
        cameraHandler_ = new Handler(cameraHandlerThread_.getLooper());

        AppAnalytics.logSimpleEvent("CAM_CAMERA2_API");
    }

    /**
     * Logs failures that do not stop capture, unlike onError.
     */
    private void onWarning(String warning) {
        AppLog.logError(TAG + "onWarning: " + warning);
        AppAnalytics.logErrorWithParam("CAM_CAMERA2_WARNING", warning);
    }

    // Helper to convert image from YUV420_888 to NV21 format
    private static byte[] yuv420888ToNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Example: 640x480 gives ySize 307200 and uvSize 76800, so the buffer is 460800 bytes,
        // full-resolution Y followed by interleaved V,U at quarter resolution.
        int ySize = width * height;
        int uvSize = width * height / 4;
        byte[] nv21 = new byte[ySize + uvSize * 2];
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer(); // Y
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer(); // U
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer(); // V
        int rowStride = image.getPlanes()[0].getRowStride();
        int pos = 0;
        // When rows carry no padding, the whole Y plane is copied in one bulk read.
        if (rowStride == width) { // likely
            yBuffer.get(nv21, 0, ySize);
            pos += ySize;
        } else {
            // Starts one stride before zero so the first increment lands on row 0; each pass
            // copies width bytes and skips the row padding.
            int yBufferPos = -rowStride; // not an actual position
            for (; pos<ySize; pos+=width) {
                yBufferPos += rowStride;
                yBuffer.position(yBufferPos);
                yBuffer.get(nv21, pos, width);
            }
        }
        rowStride = image.getPlanes()[2].getRowStride();
        int pixelStride = image.getPlanes()[2].getPixelStride();
        if (pixelStride == 2 && rowStride == width && uBuffer.get(0) == vBuffer.get(1)) {
            // maybe V an U planes overlap as per NV21, which means vBuffer[1] is alias of uBuffer[0]
            byte savePixel = vBuffer.get(1);
            // Writing the inverted byte through V and reading it back through U shows whether both
            // buffers share memory; inverting guarantees the test value differs from the saved
            // one.
            byte testPixel = (byte)~savePixel;
            try {
                vBuffer.put(1, testPixel);
                if (uBuffer.get(0) == testPixel) {
                    vBuffer.put(1, savePixel);
                    vBuffer.position(0);
                    uBuffer.position(0);
                    // Because U begins one byte after V in shared memory, copying V's first byte
                    // and then all of U yields the interleaved V,U sequence directly.
                    vBuffer.get(nv21, ySize, 1);
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining());
                    return nv21; // shortcut
                }
            } catch (Exception ex) {
                // unfortunately, we cannot check if vBuffer and uBuffer overlap
            }
            // Restores the original byte when the planes proved separate or the check threw, so
            // the frame data is left unchanged.
            vBuffer.put(1, savePixel);
        }
        // unpack VU planes into NV21
        for (int row=0; row<height/2; row++) {
            for (int col=0; col<width/2; col++) {
                // Samples sit pixelStride bytes apart within a row and rowStride bytes apart
                // between rows; for example, pixelStride 2 and rowStride 640 put row 1, column 3
                // at offset 646.
                int vuPos = col*pixelStride + row*rowStride;
                nv21[pos++] = vBuffer.get(vuPos);
                nv21[pos++] = uBuffer.get(vuPos);
            }
        }
        return nv21;
    }

    @Override
    public boolean IsCameraOn() {
        synchronized (this) {
            // Becomes true before the device opens, so true does not mean frames are arriving yet.
            return started_;
        }
    }

    @Override
    public boolean SetFlashlight(boolean on) {
        synchronized (this) {
            // Needs an opened device and a configured session; before onConfigured succeeds the
            // builder is null.
            if (!started_ || deviceCallback_.getCameraDevice() == null || session_ == null)
                return false;
            try {
                int flashMode = on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF;
                requestBuilder_.set(CaptureRequest.FLASH_MODE, flashMode);
                session_.setRepeatingRequest(requestBuilder_.build(), null, cameraHandler_);
            } catch (Exception e) {
                onWarning("SetFlashlight failed: " + e);
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean SetLongExposure(boolean on) {
        synchronized (this) {
            // Level 10 is the full scale of the ten-step range used by the overload.
            return SetLongExposure(on, 10);
        }
    }

    @Override
    public boolean SetLongExposure(boolean on, int requestedLevel) {
        synchronized (this) {
            if (!started_ || deviceCallback_.getCameraDevice() == null || session_ == null)
                return false;
            try {
                // Scales requestedLevel in tenths of maxExposure_ and truncates; for example, a
                // maximum of 12 with level 5 gives 6, level 10 gives 12, and off gives 0.
                int level = on ? (int)(maxExposure_ * ((float)requestedLevel / 10.0F)) : 0;
                requestBuilder_.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, level);
                session_.setRepeatingRequest(requestBuilder_.build(), null, cameraHandler_);
            } catch (Exception e) {
                onWarning("SetLongExposure failed: " + e);
                return false;
            }
            return true;
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        onError("onConfigureFailed failed ");
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {

        synchronized (this) {
            // A session of a stopped or replaced device is ignored.
            if (deviceCallback_ == null
                    || deviceCallback_.getCameraDevice() != cameraCaptureSession.getDevice())
                return;
            try {
                // The request targets only the reader surface, matching the single surface the
                // session was created with.
                requestBuilder_ = cameraCaptureSession.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                requestBuilder_.addTarget(imageRecieverSurface_);
                cameraCaptureSession.setRepeatingRequest(requestBuilder_.build(), null,
                        cameraHandler_);
                // Stored only once the request is running, so the setters stay disabled if it
                // fails.
                session_ = cameraCaptureSession;
            } catch (Exception e) {
                onError("onConfigured setRepeatingRequest failed " + e);
            }
        }
    }

    @Override
    public void onError(String error) {
        // Each fatal path ends here; stopCapture resets state so a later startCapture starts
        // afresh.
        AppLog.logError(TAG + "onError: " + error);
        AppAnalytics.logErrorWithParam("CAM_CAMERA2_ERROR", error);
        stopCapture();
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {

        // The reader holds one image, so each image must be closed before the next can be
        // acquired, which the close after conversion ensures.
        Image image = imageReader.acquireNextImage();
        image.getPlanes();
        byte[] bytes = yuv420888ToNv21(image);
        image.close();
        // The NV21 array is a copy that outlives the image, so the frame is handed over after the
        // image has been released.
        VideoCaptureAndroid.ProvideCameraFrame(bytes, bytes.length, nativeCapturer_);
    }

    @Override
    public void setCamSwitched() {
        synchronized (this) {
            AppLog.logError(TAG + "TODO: setCamSwitched not implemented");
        }
    }

    @Override
    public void setLocalPreview(SurfaceHolder holder) {
        synchronized (this) {
            AppLog.logError(TAG + "TODO: setLocalPreview not implemented");
        }
    }

    @Override
    public void setPreviewRotation(int rotation) {
        synchronized (this) {
            AppLog.logError(TAG + "TODO: setPreviewRotation not implemented");
        }
    }

    @Override
    public boolean startCapture(int width, int height,
                                int min_mfps, int max_mfps) {

        synchronized (this) {
            if (started_)
                return true;

            // maxImages is 1: each frame has to be closed in onImageAvailable before another can
            // be delivered.
            imageReader_ = ImageReader.newInstance(width, height,
                    ImageFormat.YUV_420_888, 1);
            imageRecieverSurface_ = imageReader_.getSurface();
            imageReader_.setOnImageAvailableListener(this, cameraHandler_);

            // A new callback for each start; its identity marks this capture, so events for
            // earlier captures are ignored.
            deviceCallback_ = new DeviceStateCallback(imageRecieverSurface_, this,
                    this, cameraHandler_);

            CameraManager cm = (CameraManager) VideoCaptureDeviceInfoAndroid.getContext().getSystemService(Context.CAMERA_SERVICE);
            try {

                CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId_);
                isFrontCamera_ = cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
                Range<Integer> lensRange = cc.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                // Upper bound in compensation steps, later scaled by SetLongExposure.
                maxExposure_= lensRange.getUpper().intValue();

                // Opening is asynchronous: success continues in DeviceStateCallback.onOpened on
                // the handler thread.
                cm.openCamera(cameraId_, deviceCallback_, cameraHandler_);
            } catch (Exception e) {
                // onError runs stopCapture, which releases the reader created above; the lock is
                // reentrant.
                onError("startCapture openCamera failed " + e);
                return false;
            }
            // Set although the device is not open yet; a later failure clears it through onError.
            started_ = true;
            return true;
        }
    }

    @Override
    public boolean stopCapture() {
        synchronized (this) {
            // If the device has not opened yet, clearing deviceCallback_ below makes onOpened
            // close it when it arrives.
            if (deviceCallback_ != null && deviceCallback_.getCameraDevice() != null) {
                deviceCallback_.getCameraDevice().close();
            } else {
                AppLog.logInfo(TAG + "stopCapture, already stopped?");
            }
            maxExposure_ = 0;
            deviceCallback_ = null;
            requestBuilder_ = null;
            session_ = null;
            if (imageReader_ != null)
                imageReader_.close();
            imageReader_ = null;
            imageRecieverSurface_ = null;
            started_ = false;
        }
        return true;
    }
}
