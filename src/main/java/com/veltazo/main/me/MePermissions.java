/*
 * Runs Android runtime permission flows for MeFragment using the PermissionsDispatcher helpers.
 * Each request method first checks whether its permission array is already held and, if so, runs a
 * fragment action at once; if the system says a rationale should be shown, it passes a callback to
 * one of the fragment's dialog methods; otherwise it asks the system under a request code from 7
 * to 12. The fragment must forward its permission result to onRequestPermissionsResult, which maps
 * each code back to its action. The nested callbacks hold the fragment weakly and repeat the
 * request under the same code when proceed is called.
 */
package com.veltazo.main.me;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

// Runtime permission checks for MeFragment; request codes 7 to 12 identify each group.
abstract class MePermissions {
  /**
   * Holds camera and audio as well as the two storage permissions, so the storage flow counts as
   * granted only when all four are held.
   */
  private static final String[] storagePermissions = {
      "android.permission.CAMERA",
      "android.permission.RECORD_AUDIO",
      "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"
  };

  private static final String[] cameraPermissions = {
      "android.permission.CAMERA",
      "android.permission.RECORD_AUDIO"
  };

  private static final String[] fineLocationPermissions = {
      "android.permission.ACCESS_FINE_LOCATION"
  };

  private static final String[] activityPermissions = {
      "android.permission.ACTIVITY_RECOGNITION"
  };

  private static final String[] backgroundPermissions = {
      "android.permission.ACCESS_BACKGROUND_LOCATION"
  };

  static String[] getStoragePermissions() {
    return storagePermissions;
  }

  static String[] getCameraPermissions() {
    return fineLocationPermissions;
  }

  static String[] getActivityPermissions() {
    return activityPermissions;
  }

  static String[] getBackgroundLocationPermissions() {
    return backgroundPermissions;
  }

  private static final String[] locationPermissions = {
      "android.permission.ACCESS_FINE_LOCATION"
  };

  static String[] getFineLocationPermissions() {
    return locationPermissions;
  }

  /**
   * Unlike the other request methods there is no rationale branch here: without the permissions it
   * goes straight to the system request under code 8.
   */
  static void requestCameraPermissions(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.cameraPermissions)) {
      f.startDetection();
    } else {
      f.requestPermissions(MePermissions.cameraPermissions, 8);
    }
  }

  static void requestStoragePermissions(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.storagePermissions)) {
      f.openDetection();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(f, MePermissions.storagePermissions)) {
      // The callback is handed to the fragment's dialog; only its proceed call, made by that
      // dialog, sends the actual request under code 7.
      f.closeRouteDialog(new StoragePermissionCallback(f));
    } else {
      f.requestPermissions(MePermissions.storagePermissions, 7);
    }
  }

  static void requestFineLocationPermission(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.fineLocationPermissions)) {
      f.handleHistoryTap();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(f, MePermissions.fineLocationPermissions)) {
      f.closePlaceDialog(new FineLocationCallback(f));
    } else {
      f.requestPermissions(MePermissions.fineLocationPermissions, 9);
    }
  }

  static void requestActivityPermission(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.activityPermissions)) {
      // Holding activity recognition does not end the flow: it goes on to the fragment's own
      // requestLocationPermission, so one grant can start another request.
      f.requestLocationPermission();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(f, MePermissions.activityPermissions)) {
      f.closeSubscriptionDialog(new ActivityPermissionCallback(f));
    } else {
      f.requestPermissions(activityPermissions, 10);
    }
  }

  static void requestBackgroundLocationPermission(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.backgroundPermissions)) {
      f.requestRouteLocation();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(f, MePermissions.backgroundPermissions)) {
      f.closeTipDialog(new BackgroundLocationCallback(f));
    } else {
      f.requestPermissions(MePermissions.backgroundPermissions, 11);
    }
  }

  static void requestLocationPermission(MeFragment f) {
    if (PermissionUtils.hasSelfPermissions(f.requireActivity(), MePermissions.locationPermissions)) {
      f.openDeviceSettings();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(f, MePermissions.locationPermissions)) {
      f.closePlaceDialog(new LocationPermissionCallback(f));
    } else {
      f.requestPermissions(MePermissions.locationPermissions, 12);
    }
  }

  /**
   * Result of a request made under codes 7 to 12: a grant runs the same action as the granted
   * branch of the request method with that code.
   */
  static void onRequestPermissionsResult(MeFragment f, int requestCode, int[] grantResults) {
    // A result in which any entry is not granted runs nothing, so a denial leaves the fragment
    // without the action.
    if (!PermissionUtils.verifyPermissions(grantResults)) return;
    // Any code outside 7 to 12 falls through the switch and is ignored, so results for the
    // fragment's other requests pass harmlessly.
    switch (requestCode) {
      case 7:
        f.openDetection();
        break;
      case 8:
        f.startDetection();
        break;
      case 9:
        f.handleHistoryTap();
        break;
      case 10:
        // Code 10 leads on to another permission step instead of a final action, as in
        // requestActivityPermission.
        f.requestLocationPermission();
        break;
      case 11:
        f.requestRouteLocation();
        break;
      case 12:
        f.openDeviceSettings();
        break;
    }
  }

  /**
   * A weak reference keeps a pending rationale dialog from holding the fragment alive; if the
   * fragment is collected before proceed, no request is sent.
   */
  private static final class StoragePermissionCallback implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private StoragePermissionCallback(MeFragment f) {
      this.fragmentRef = new WeakReference<>(f);
    }

    /**
     * Declining the rationale makes no request, and no result comes back for the flow.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      fragment.requestPermissions(getStoragePermissions(), 7);
    }
  }

  private static final class BackgroundLocationCallback implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private BackgroundLocationCallback(MeFragment f) {
      this.fragmentRef = new WeakReference<>(f);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      // Re-requests under code 11, whose grant leads to requestRouteLocation.
      fragment.requestPermissions(getBackgroundLocationPermissions(), 11);
    }
  }

  private static final class ActivityPermissionCallback implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private ActivityPermissionCallback(MeFragment f) {
      this.fragmentRef = new WeakReference<>(f);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      // Re-requests under code 10, whose grant chains into the fragment's location request.
      fragment.requestPermissions(getActivityPermissions(), 10);
    }
  }

  private static final class LocationPermissionCallback implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private LocationPermissionCallback(MeFragment f) {
      this.fragmentRef = new WeakReference<>(f);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      // Re-requests under code 12, whose grant leads to openDeviceSettings.
      fragment.requestPermissions(getFineLocationPermissions(), 12);
    }
  }

  private static final class FineLocationCallback implements PermissionRequest {
    private final WeakReference<MeFragment> fragmentRef;

    private FineLocationCallback(MeFragment f) {
      this.fragmentRef = new WeakReference<>(f);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      MeFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      // Re-requests under code 9, whose grant leads to handleHistoryTap.
      fragment.requestPermissions(getCameraPermissions(), 9);
    }
  }
}
