/*
 * Stand-in for the WebRTC engine's capture-device glue (VideoCaptureDeviceInfoAndroid, which the
 * native side asks for the camera list): it gives the app context.
 */
package org.webrtc.videoengine;

import android.content.Context;

import com.veltazo.base.BaseApplication;

public class VideoCaptureDeviceInfoAndroid {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }
}
