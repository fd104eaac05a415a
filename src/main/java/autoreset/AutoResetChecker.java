package autoreset;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Build;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;

import permissions.dispatcher.PermissionUtils;

/**
 * Checks that what location history needs in the background is in place: the location grants
 * (fine location, and from API 29 on background location), and whether the system may reset the
 * app's grants when it goes unused (API 30+).
 */
public final class AutoResetChecker {
    private AutoResetChecker() {
    }

    /** The location grants that recording in the background needs are held. */
    public static boolean check() {
        Context context = BaseApplication.getInstance();
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        return Build.VERSION.SDK_INT < 29
                || PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static boolean isReady() {
        return check();
    }

    /** The local motion and sound detection can run: the camera and microphone grants are held. */
    public static boolean isAvailable() {
        return PermissionUtils.hasSelfPermissions(BaseApplication.getInstance(),
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The system will not reset this app's grants while it is unused (always so below API 30). */
    public static boolean isAutoResetDisabled(Context context) {
        if (Build.VERSION.SDK_INT < 30) return true;
        return context.getPackageManager().isAutoRevokeWhitelisted();
    }

    /** Places on the own device need the same location grants. */
    public static boolean isSatisfied() {
        return check();
    }

    /** Cloud signals about the unused-app grant reset (DeviceSyncManager.onSignal) start with "autoreset". */
    public static boolean isResetMessage(String msg) {
        return msg != null && msg.startsWith("autoreset");
    }

    /** A reset signal makes the device check its grants again and log the result. */
    public static void handleReset(String msg) {
        app.viewer.helper.AppLog.logInfo("%s: location grants %s, auto reset disabled %s", msg, check(),
                isAutoResetDisabled(BaseApplication.getInstance()));
    }

    /** Registering geofences needs fine location. */
    public static boolean hasLocationPermission() {
        return PermissionUtils.hasSelfPermissions(BaseApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Asks for the location grants; OK opens the app's settings page, where they are given. */
    public static ConfirmDialog createDialog(final Activity activity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(activity);
        dialog.setTitle(R.string.dialog_title_attention);
        dialog.setMessageResId(R.string.location_is_disabled_please_enable_location_to_use_this_app);
        dialog.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
                } catch (Exception unused) {
                }
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButtonRes(R.string.cancel, null);
        return dialog;
    }
}
