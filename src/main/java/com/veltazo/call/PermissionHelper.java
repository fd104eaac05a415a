package com.veltazo.call;

import android.Manifest;

import permissions.PermissionUtils;

import compat.PermissionRequester;

abstract class PermissionHelper {

    private static final String[] AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Starts push-to-talk at once when RECORD_AUDIO is already held; otherwise it asks with
     * request code 0.
     */
    static void requestAudioPermission(BaseVideoActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS)) {
            activity.startPushTalk();
        } else {
            PermissionRequester.requestPermissions(activity, AUDIO_PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(BaseVideoActivity activity, int requestCode, int[] grantResults) {
        // Only request code 0 is handled; other results are ignored.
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
}
