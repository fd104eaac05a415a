/*
 * Builds and shows the confirm dialogs of the places feature, each made by
 * DialogFactory.createDefaultDialog and each with an OK button. showDeviceError picks one of three
 * dialogs from a device's state code. The two location dialogs also have a Cancel button, and
 * their OK button opens the system location settings. Each method shows its dialog at once, and
 * only showLocationTipsDialog returns it.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.UserNameHelper;
import com.veltazo.main.devices.Device;

public abstract class GeoFencingDialogs {
    /**
     * Fills the device_function_error format string with str, such as a display name, and offers
     * only OK, which just closes the dialog.
     */
    public static void showMessageDialog(Context context, String str) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        int i = R.string.device_function_error;
        dialog.setTextMessage(BaseApplication.formatString(i, str));
        dialog.setNegativeButtonRes(R.string.ok, null);
        dialog.adjustTopMargin();
        dialog.show();
    }

    public static void showDeviceError(Context context, Device device) {
        int i = device.state;
        // Maps state codes to dialogs: 0 or 4 shows the location-disabled dialog, and 2 or 5 the
        // not-supported dialog. 1 or 3 shows the error message with the display name for
        // device.jid, and any other state shows nothing.
        if (!(i == 0 || i == 4)) {
            if (!(i == 2 || i == 5)) {
                if (!(i == 1 || i == 3)) {
                    return;
                }
                showMessageDialog(context, UserNameHelper.getDisplayName(device.jid));
                return;
            }
            showNotSupportedDialog(context);
            return;
        }
        showLocationDisabledDialog(context);
    }

    public static void showNotSupportedDialog(Context context) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setMessageResId(R.string.device_not_supported);
        dialog.setNegativeButtonRes(R.string.ok, null);
        dialog.adjustTopMargin();
        dialog.show();
    }

    public static void showLocationSettingsDialog(final Context context) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setTitle(R.string.dialog_title_attention);
        dialog.setMessageResId(R.string.places_location_disabled_msg);
        // OK sits on the negative button and opens the system location settings; Cancel sits on
        // the positive button and only closes the dialog.
        dialog.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // startActivity throws when no activity handles the intent, and the empty
                    // catch keeps that from crashing and still lets the dialog be dismissed below.
                    context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                } catch (Exception unused) {
                }
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButtonRes(R.string.cancel, null);
        dialog.show();
    }

    public static void showLocationDisabledDialog(Context context) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setMessageResId(R.string.geofence_not_available);
        dialog.setNegativeButtonRes(R.string.ok, null);
        dialog.adjustTopMargin();
        dialog.show();
    }

    public static void showInfoDialog(Context context) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setTitle(R.string.welcome_to_places);
        dialog.setMessageResId(R.string.places_info_details);
        dialog.setNegativeButtonRes(R.string.ok, null);
        dialog.show();
    }

    public static ConfirmDialog showLocationTipsDialog(final Context context) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setTitle(R.string.places_location_listener);
        // Joins the details text with two indented dash lines, each placed after an HTML line
        // break and non-breaking spaces, into one message string.
        String str = BaseApplication.resString(R.string.places_location_disabled_details) + "<br>&nbsp;&nbsp;-&nbsp;&nbsp;" + BaseApplication.resString(R.string.places_location_open_settings) + "<br>&nbsp;&nbsp;-&nbsp;&nbsp;" + BaseApplication.resString(R.string.places_location_open_mode);
        dialog.setTextMessage(str);
        // OK opens the location settings in the same way as in showLocationSettingsDialog, and the
        // shown dialog is also returned to the caller.
        dialog.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                } catch (Exception unused) {
                }
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButtonRes(R.string.cancel, null);
        dialog.show();
        return dialog;
    }
}
