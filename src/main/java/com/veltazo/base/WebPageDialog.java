package com.veltazo.base;

import android.app.Activity;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;
import com.veltazo.R;

/** Tells that no subscription was found to restore; the web page of the plans can be opened from it. */
public class WebPageDialog {

    public static void showWebDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        ConfirmDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setMessageResId(R.string.restore_not_found);
        dialog.setPositiveButtonRes(R.string.restore_open_web, (d, w) -> {
            d.dismiss();
            app.viewer.helper.Navigator.openWebsite(activity);
        });
        dialog.setNegativeButtonRes(R.string.cancel, (d, w) -> d.dismiss());
        dialog.showIfActive(activity);
    }

    /** A link from the resources as a full web address (a scheme is added when it has none). */
    public static String resolveUrl(String link) {
        return app.viewer.helper.ViewUtils.toHttpUri(link).toString();
    }
}
