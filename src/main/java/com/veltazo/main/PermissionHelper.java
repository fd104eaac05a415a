/*
 * Asks for camera and storage runtime permissions on behalf of MainActivity and routes the
 * system's answer back to it. Each request method uses the same three-way check: if the permission
 * is already held, it runs the follow-up action at once; if a rationale should be shown, it hands
 * the activity a PermissionRequest callback; otherwise it asks the system directly with a fixed
 * request code. The codes are 4 for storage, 5 for camera and 6 for the storage retry.
 * onRequestPermissionsResult matches those codes, runs the same follow-up action on a full grant,
 * and picks a denied or never-ask-again handler otherwise.
 */
package com.veltazo.main;

import android.Manifest;

import java.lang.ref.WeakReference;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

abstract class PermissionHelper {
    static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }
    static String[] getCameraPermissions() {
        return CAMERA_PERMISSIONS;
    }
    static String[] getStorageRetryPermissions() {
        return STORAGE_PERMISSIONS_ALT;
    }
    /**
     * Read only when handling request code 3, to tell a permanent denial of background location
     * from a plain one.
     */
    private static final String[] BACKGROUND_LOCATION_PERMISSIONS;
    static {
        BACKGROUND_LOCATION_PERMISSIONS = new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    }
    
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Holds the same single permission as STORAGE_PERMISSIONS in its own array; the request-code-6
     * flow reads it through getStorageRetryPermissions.
     */
    private static final String[] STORAGE_PERMISSIONS_ALT = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Given to the activity while the camera rationale is shown. proceed repeats the camera
     * request with code 5 and cancel does nothing. The activity is held through a WeakReference,
     * so a pending rationale does not keep it reachable.
     */
    private static final class CameraRationaleCallback implements PermissionRequest {
        
        private final WeakReference activityRef;
        private CameraRationaleCallback(MainActivity activity) {
            
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void proceed() {
            // If the activity has already been collected there is nothing to request against, so
            // proceed returns without asking.
            MainActivity activity = (MainActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, PermissionHelper.getCameraPermissions(), 5);
        }
        
    }

    /**
     * Camera flow using request code 5: already granted runs openSettings directly; otherwise it
     * shows the rationale or asks the system, and a later grant reaches openSettings again through
     * onRequestPermissionsResult.
     */
    static void requestCameraPermission(MainActivity activity) {
        String[] permissions = PermissionHelper.getCameraPermissions();
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.openSettings();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.onStatusChangedEvent(new CameraRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 5);
        }
    }
    /**
     * Storage flow using request code 4; the granted path, both here and in the result handler,
     * runs showLoginScreen.
     */
    static void requestStoragePermission(MainActivity activity) {
        String[] permissions = PermissionHelper.getStoragePermissions();
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.showLoginScreen();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.onStatusEvent(new StorageRationaleCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }
    }

    /**
     * Rationale callback for the storage flow; proceed re-requests storage with code 4 if the
     * weakly held activity still exists, and cancel does nothing.
     */
    private static final class StorageRationaleCallback implements PermissionRequest {
        private final WeakReference activityRef;
        private StorageRationaleCallback(MainActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void proceed() {
            MainActivity activity = (MainActivity) activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, PermissionHelper.getStoragePermissions(), 4);
        }
    }

    /**
     * Storage retry flow using request code 6; the granted path runs reloadDevices, both here and
     * after a later grant.
     */
    static void requestStoragePermissionAlt(MainActivity activity) {
        String[] permissions = PermissionHelper.getStorageRetryPermissions();
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.reloadDevices();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.onStatusEvent(new StorageRetryCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 6);
        }

    }

    /**
     * Rationale callback for the retry flow; proceed re-requests with code 6 and the retry
     * permission array, and returns quietly if the activity is gone.
     */
    private static final class StorageRetryCallback implements PermissionRequest {
        private final WeakReference activityRef;
        private StorageRetryCallback(MainActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void proceed() {
            MainActivity activity = (MainActivity) activityRef.get();
            if (activity == null) {
                return;
            }

            ActivityCompat.requestPermissions(activity, PermissionHelper.getStorageRetryPermissions(), 6);
        }
    }

    /**
     * Dispatches on request code; any code other than 3 to 6 falls through the switch and does
     * nothing. After a denial, a false rationale check is treated as "never ask again" and a true
     * one as a plain denial. Example: the user denies the camera and ticks don't-ask-again, so
     * code 5 arrives, verifyPermissions fails, the rationale check returns false, and
     * onScanNeverAskAgain runs.
     */
    static void onRequestPermissionsResult(MainActivity activity, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
        // Background location result: a grant runs onSetupHook, and a denial is classified against
        // BACKGROUND_LOCATION_PERMISSIONS.
        case 3:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onSetupHook();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, BACKGROUND_LOCATION_PERMISSIONS)) {
                    activity.onBgLocationNeverAskAgain();
                } else {
                    activity.onBgLocationDenied();
                }
            }
            break;
        case 4:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.showLoginScreen();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper.getStoragePermissions())) {
                    activity.onContactUsNeverAskAgain();
                } else {
                    activity.onContactUsDenied();
                }
            }
            break;
        case 5:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.openSettings();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper.getCameraPermissions())) {
                    activity.onScanNeverAskAgain();
                } else {
                    activity.onScanDenied();
                }
            }
            break;
        // Codes 4 and 6 share the same two denial handlers; only the action taken on a grant
        // differs.
        case 6:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.reloadDevices();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PermissionHelper.getStorageRetryPermissions())) {
                    activity.onContactUsNeverAskAgain();
                } else {
                    activity.onContactUsDenied();
                }
            }
            break;
        }
        
    }
}
