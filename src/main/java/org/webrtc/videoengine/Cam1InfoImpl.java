/*
 * Builds a JSON array that describes each camera's preview capabilities: name, facing,
 * orientation, preview sizes, fps ranges and formats. It caches the result in preferences. A
 * cached string is reused when it contains the expected key names. Otherwise each camera is opened
 * briefly to read its parameters, and the new result is cached only when every camera opened. A
 * camera that fails to open still appears as an empty object, and any other failure returns "[]".
 */
package org.webrtc.videoengine;

import android.hardware.Camera;

import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;

public class Cam1InfoImpl {

    private static final String TAG = "WEBRTC-JC";

    /**
     * For example, camera 1 facing front with orientation 270 gives "Camera 1, Facing front,
     * Orientation 270".
     */
    private static String deviceUniqueName(int index, Camera.CameraInfo info) {
        return "Camera " + index + ", Facing " +
                (isFrontFacing(info) ? "front" : "back") +
                ", Orientation " + info.orientation;
    }

    public static String getDeviceInfo() {
        AppLog.logInfo("Camera=> getDeviceInfo");

        String str = Preference.getCamCaps();
        if (!str.isEmpty()) {
            AppLog.logInfo("CAM CAPS1:" + str.replaceAll("[\\t\\n\\r]", " "));

            // The cache is accepted only if all four key names appear in it; otherwise the cameras
            // are queried again.
            if (str.contains("name") && str.contains("sizes") && str.contains("width") && str.contains("height"))
                return str;

            AppLog.logError(TAG + " Invalid caps, query again.");
        }

        try {
            int numCameras = DeviceInfo.countCameras("getDeviceInfo");
            // With no cameras the result is "[]" and nothing is cached.
            if (numCameras == 0)
                return "[]";

            JSONArray json_array = new JSONArray();
            boolean allOpened = true;

            for (int index = 0; index < numCameras; ++index) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(index, info);
                String uniqueName = deviceUniqueName(index, info);

                JSONObject json_info = new JSONObject();
                // Added before the camera is opened, so a camera that fails to open leaves an
                // empty object in the array.
                json_array.put(json_info);

                Camera camera = null;
                List<Camera.Size> CameraSizes = null;
                List<int[]> minifps = null;
                List<Integer> formats = null;
                try {
                    camera = Camera.open(index);
                    Camera.Parameters parameters = camera.getParameters();
                    CameraSizes = parameters.getSupportedPreviewSizes();
                    minifps = parameters.getSupportedPreviewFpsRange();
                    formats = parameters.getSupportedPreviewFormats();
                    AppLog.logInfo(TAG + uniqueName);
                } catch (RuntimeException e) {
                    AppLog.logError(TAG + " Failed to open " + uniqueName + ", skipping", e);
                    allOpened = false;
                    continue;
                } finally {
                    // Released in every case; the lists have already been read out of the
                    // parameters.
                    if (camera != null)
                        camera.release();
                }

                JSONArray json_sizes = new JSONArray();
                Iterator it = CameraSizes.iterator();
                for (int i = 0; i < CameraSizes.size(); i++) {
                    Camera.Size cSize = (Camera.Size) it.next();
                    JSONObject size = new JSONObject();
                    size.put("width", cSize.width);
                    size.put("height", cSize.height);
                    json_sizes.put(size);
                }

                JSONArray json_fpsranges = new JSONArray();
                it = minifps.iterator();
                for (int i = 0; i < minifps.size(); i++) {
                    int[] range = (int[]) it.next();
                    JSONObject fps = new JSONObject();
                    // The API gives fps scaled by 1000, so a range of 15000 to 30000 means 15 to
                    // 30 frames per second.
                    fps.put("min_mfps", range[0]);    //Camera.Parameters.PREVIEW_FPS_MIN_INDEX
                    fps.put("max_mfps", range[1]);    //Camera.Parameters.PREVIEW_FPS_MAX_INDEX
                    json_fpsranges.put(fps);
                }

                json_info.put("name", uniqueName);
                // The formats entry is written only when the camera reported a list.
                if (formats != null)
                    json_info.put("formats", Arrays.toString(formats.toArray()));

                json_info
                        .put("front_facing", isFrontFacing(info))
                        .put("orientation", info.orientation)
                        .put("sizes", json_sizes)
                        .put("mfpsRanges", json_fpsranges);
            }
            // Indented JSON is what gets returned, and cached only when every camera opened. The log copy has tabs and newlines
            // replaced by spaces.
            String caps = json_array.toString(2);
            AppLog.logInfo(TAG + caps.replaceAll("[\\t\\n\\r]", " "));

            // Partial results are returned but not cached, so a later call queries the cameras
            // again.
            if (allOpened)
                Preference.setCamCaps(caps);
            return caps;
        } catch (Exception e) {
            // Any exception, including JSON errors, is reported and the method falls through to
            // "[]".
            ErrorReporter.reportError(e);
            AppAnalytics.logErrorWithParam("ERR_CAMERA_OPEN", e.getMessage());
        }

        return "[]";
    }

    private static boolean isFrontFacing(Camera.CameraInfo info) {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
