package org.webrtc.videoengine;

/**
 * Told of camera failures; Cam2Impl stops capturing on any of them.
 */
public interface CameraObserver {

    void onError(String error);
}
