/*
 * Handles the push-to-talk microphone permission and the call's permission dialogs.
 * requestAudioPermission starts push-to-talk at once when RECORD_AUDIO is already held; otherwise
 * it requests the permission with request code 0. The activity must pass its permission result to
 * handlePermissionResult, which starts push-to-talk or reports the denial as never-ask-again or
 * plain. The show methods build a default ConfirmDialog, set its title, message and buttons, and
 * display it through showIfActive.
 */
package com.veltazo.call;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;

import com.veltazo.R;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import permissions.dispatcher.PermissionUtils;

abstract class PermissionHelper {

    /**
     * The same one-entry array is used for the check, the request and the rationale query.
     */
    private static final String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    static void requestAudioPermission(BaseVideoActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS)) {
            activity.startPushTalk();
        } else {
            // Request code 0 must match the check in handlePermissionResult.
            ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(BaseVideoActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startPushTalk();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, AUDIO_PERMISSIONS)) {
                activity.onPushTalkNeverAskAgain();
            } else {
                activity.onPushTalkDenied();
            }
        }
    }

    /** Push-to-talk is on: the microphone is being sent to the camera. */
    static boolean isPushTalkActive() {
        return ViEAndroidJavaAPIPlayFile.get().IsPushToTalk();
    }

    /** The camera device has no camera permission (call error 3); OK runs the listener. */
    static void showPermissionDenied(Activity activity, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(activity);
        dialog.setTitle(R.string.call_no_permission_title);
        dialog.setMessageResId(R.string.call_no_permission_message);
        dialog.setPositiveButtonRes(R.string.ok, listener);
        dialog.showIfActive(activity);
    }

    /** The camera app on the device is in the background (call error 6); the button asks it to open. */
    static void showPermissionBlocked(Activity activity, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(activity);
        dialog.setTitle(R.string.call_open_app_title);
        dialog.setMessageResId(R.string.call_open_app_message);
        dialog.setPositiveButtonRes(R.string.call_open_app_button, listener);
        dialog.setNegativeButtonRes(R.string.cancel, null);
        dialog.showIfActive(activity);
    }

    /** The microphone permission was refused: offers the app's system settings page. */
    static void showPushTalkSettings(final Activity activity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(activity);
        dialog.setTitle(R.string.grant_mic_permission);
        dialog.setMessageResId(R.string.push_talk_permission_message);
        dialog.setPositiveButtonRes(R.string.push_talk_settings_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog is closed before the settings screen opens.
                d.dismiss();
                // ACTION_APPLICATION_DETAILS_SETTINGS with this package's URI opens the app's own
                // system details page, where the microphone permission can be granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        dialog.setNegativeButtonRes(R.string.cancel, null);
        dialog.showIfActive(activity);
    }
}
