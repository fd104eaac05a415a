package app.motion;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.veltazo.base.BaseApplication;

import app.viewer.helper.AppLog;

public abstract class CameraFlash {

    /**
     * Flash mode to restore when the torch turns off. It starts as auto and is overwritten each
     * time the torch turns on from a mode other than torch.
     */
    private static String savedFlashMode = Camera.Parameters.FLASH_MODE_AUTO;

    public static boolean isFlashSupported() {
        // if device support camera flash?
        boolean hasSystemFeature = BaseApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasSystemFeature) {
            AppLog.logInfo("Flash is not supported on this device, ignore setting");
        }
        return hasSystemFeature;
    }

    public static boolean setFlash(final Camera camera, final boolean state) {
        return setTorch(camera, state, true);
    }

    public static boolean setTorch(final Camera camera, final boolean on, final boolean holdPreview) {
        if (isFlashSupported() && camera != null) {

            Camera.Parameters p = camera.getParameters();
            if (on) {
                // Captured before switching to torch so that the off branch can restore it.
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())) {
                    savedFlashMode = p.getFlashMode();
                }
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                // With holdPreview false, turning on starts the preview, and turning off stops it
                // and releases the camera.
                if (!holdPreview) {
                    camera.startPreview();
                }
            } else {
                //mode off, restore previous mode
                if (savedFlashMode != null) {
                    p.setFlashMode(savedFlashMode);
                }
                camera.setParameters(p);
                if (!holdPreview) {
                    camera.stopPreview();
                    // After release this Camera must not be used again, so the caller has to open
                    // a new one.
                    camera.release();
                }
            }
            // true means only that the parameters were applied. false is returned when flash is
            // unsupported or the camera is null.
            return true;
        } else {
            return false;
        }
    }

    public static boolean setExposure(final Camera camera, final boolean on, final int value) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters p = camera.getParameters();
        AppLog.logInfo("Current Exposure %d, max %d, min %d", p.getExposureCompensation(), p.getMaxExposureCompensation(), p.getMinExposureCompensation());
        if (on) {
            // value is in tenths of the maximum. For example, value 5 with max 12 gives (int)(12 *
            // 0.5) = 6, and value -5 gives -6.
            p.setExposureCompensation((int) (p.getMaxExposureCompensation() * ((float) value / (float) 10)));
        } else {
            p.setExposureCompensation(0);
        }

        camera.setParameters(p);
        return true;
    }
}
