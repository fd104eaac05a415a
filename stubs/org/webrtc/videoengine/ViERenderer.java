/*
 * Stand-in for the WebRTC engine's renderer glue (ViERenderer over the native OpenGL renderer): it
 * gives the plain SurfaceView the engine draws into, and turns the last one made by 90 degrees on
 * Rotate().
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    private static SurfaceView lastRenderer;

    public static synchronized SurfaceView CreateRenderer(Context context) {
        lastRenderer = new SurfaceView(context);
        return lastRenderer;
    }

    public static synchronized SurfaceView GetRenderer() {
        return lastRenderer;
    }

    public static synchronized void Rotate() {
        if (lastRenderer != null) {
            lastRenderer.setRotation((lastRenderer.getRotation() + 90f) % 360f);
        }
    }
}
