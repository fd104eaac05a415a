/*
 * Stand-in for the WebRTC engine's capture glue (VideoCaptureAndroid, whose native side makes the
 * Cam1Impl/Cam2Impl capturers and takes their frames). It keeps the local preview holder and hands
 * every camera frame to the engine stand-in.
 */
package org.webrtc.videoengine;

import android.view.SurfaceHolder;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

public class VideoCaptureAndroid {

    private static SurfaceHolder localPreview;

    public static synchronized void setLocalPreview(SurfaceHolder holder) {
        localPreview = holder;
    }

    public static synchronized SurfaceHolder getLocalPreview() {
        return localPreview;
    }


    /** One NV21 camera frame for the engine. */
    public static void ProvideCameraFrame(byte[] data, int length, long nativeCapturer) {
        ViEAndroidJavaAPIPlayFile.get().OnCameraFrame(data, length);
    }
}
