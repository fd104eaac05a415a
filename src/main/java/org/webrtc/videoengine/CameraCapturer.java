package org.webrtc.videoengine;

import android.view.SurfaceHolder;

/**
 * One camera that delivers NV21 frames to the video engine through
 * VideoCaptureAndroid.ProvideCameraFrame. Cam1Impl drives android.hardware.Camera, Cam2Impl camera2.
 */
public interface CameraCapturer {

    boolean startCapture(int width, int height, int min_mfps, int max_mfps);

    boolean stopCapture();

    boolean IsCameraOn();

    boolean SetFlashlight(boolean on);

    boolean SetLongExposure(boolean on);

    boolean SetLongExposure(boolean on, int level);

    void setPreviewRotation(int degree);

    void setLocalPreview(SurfaceHolder holder);

    void setCamSwitched();
}
