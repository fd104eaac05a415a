/*
 * Describes the device's cameras as a JSON array, one object per camera with its id, facing,
 * sensor orientation, output sizes and frame-rate ranges in millifps. getDeviceInfo returns the
 * text cached in preferences when it looks complete; otherwise it queries the CameraManager,
 * serializes the result and stores it back. getCameraIdList supplies the index-to-id mapping
 * Cam2Impl uses, and the two helpers derive the sizes and the fps unit scaling.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import com.veltazo.base.Preference;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.viewer.helper.AppLog;

public class Cam2InfoImpl {

    private static final String TAG = "Cam2InfoImpl ";

    /**
     * Returns null when the camera service throws, which Cam2Impl treats as having no list.
     */
    public static String[] getCameraIdList() {

        String[] cameraIdList = null;
        CameraManager cm = (CameraManager) VideoCaptureDeviceInfoAndroid.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraIdList = cm.getCameraIdList();
        } catch (Exception e) {
        }
        return cameraIdList;
    }

    // Returns information about all cameras on the device as a serialized JSON
    // array of DeviceInfo objects; the result is cached in the preferences.
    public static String getDeviceInfo(Context context) {

        String deviceCaps = Preference.getCameraCaps();

        if ( !deviceCaps.isEmpty() ) {

            AppLog.logInfo(TAG + "from pref:" + deviceCaps.replaceAll("[\\t\\n\\r]", " "));

            // Cache is available but check if it's valid
            if (deviceCaps.contains("name")
                    && deviceCaps.contains("sizes")
                    && deviceCaps.contains("width")
                    && deviceCaps.contains("height") ) {

                // Only a substring check for the expected keys; an array with no cameras, "[]",
                // fails it and forces a fresh query.
                return deviceCaps;
            } else {
                AppLog.logError(TAG + " Invalid caps, query again.");
            }
        }

        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIdList = cm.getCameraIdList();

            AppLog.logInfo(TAG + "cameraIdList:" + cameraIdList.length);

            JSONArray cameras = new JSONArray();
            for (String cameraId : cameraIdList) {
                // A failure for one camera is logged and that camera left out, so the array can
                // hold fewer entries than there are ids.
                try {
                    JSONObject camera = new JSONObject();
                    CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId);
                    Range<Integer>[] ranges = cc.get(
                            CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

                    List<Size> sizes = getSupportedSizes(cc);
                    JSONArray supportedSizes = new JSONArray();

                    for (Size size : sizes) {
                        JSONObject supportedSize = new JSONObject();
                        supportedSize.put("width", size.getWidth());
                        supportedSize.put("height", size.getHeight());
                        supportedSizes.put(supportedSize);
                    }

                    // Ranges given in whole fps are multiplied by 1000; for example, [15,30]
                    // becomes min_mfps 15000 and max_mfps 30000.
                    int fpsUnitFactor = getFpsUnitFactor(ranges);
                    JSONArray mfpsRanges = new JSONArray();

                    for (Range<Integer> range : ranges) {
                        JSONObject mfpsRange = new JSONObject();
                        mfpsRange.put("min_mfps", range.getLower() * fpsUnitFactor);
                        mfpsRange.put("max_mfps", range.getUpper() * fpsUnitFactor);
                        mfpsRanges.put(mfpsRange);
                    }
                    boolean is_front_facing = cc.get(CameraCharacteristics.LENS_FACING) ==
                            CameraCharacteristics.LENS_FACING_FRONT;
                    int orientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    camera.put("name", cameraId);
                    camera.put("front_facing", is_front_facing)
                            .put("orientation", orientation)
                            .put("sizes", supportedSizes)
                            .put("mfpsRanges", mfpsRanges);
                    cameras.put(camera);
                } catch (Exception ex) {
                    AppLog.logError(TAG + "getDeviceInfo Exception1 for cameraId=" + cameraId + " " + ex.toString());
                }
            }
            // Indented by two spaces; the log line flattens tabs and line breaks into spaces.
            deviceCaps = cameras.toString(2);
            AppLog.logInfo(TAG + deviceCaps.replaceAll("[\\t\\n\\r]", " "));
            // Cached so later calls skip the camera queries while the stored text passes the key
            // check.
            Preference.setCameraCaps(deviceCaps);
            return deviceCaps;
        } catch (Exception e) {
            AppLog.logError(TAG + "getDeviceInfo Exception2:" + e.toString());
        }
        // Returned when listing cameras fails, and not cached, so the next call queries again.
        return "[]";
    }

    /**
     * Infers the unit from the first range: an upper bound below 1000 is taken as fps and gets
     * factor 1000, while for example 30000 is already millifps and gets factor 1. With no ranges
     * the factor is 1000.
     */
    static int getFpsUnitFactor(Range<Integer>[] fpsRanges) {
        if (fpsRanges.length == 0) {
            return 1000;
        }
        return fpsRanges[0].getUpper() < 1000 ? 1000 : 1;
    }

    static List<Size> getSupportedSizes(CameraCharacteristics cameraCharacteristics) {

        StreamConfigurationMap streamMap =
                cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue();
        // Sizes offered for SurfaceTexture output are reported as the camera's capture sizes.
        return Arrays.asList(streamMap.getOutputSizes(SurfaceTexture.class));
    }
}
