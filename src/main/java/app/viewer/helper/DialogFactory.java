package app.viewer.helper;

import android.content.Context;

import app.ringtone.ConfirmDialog;
import com.veltazo.R;

/** Builds the app's dialogs (ConfirmDialog in the app's alert style). */
public class DialogFactory {

    public static ConfirmDialog createDialog(Context context, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.AppCompatCancelAlertDialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /** Not cancelable: closed only by its buttons. */
    public static ConfirmDialog createDefaultDialog(Context context) {
        return createDialog(context, false);
    }

    public static ConfirmDialog createCancelableDialog(Context context) {
        return createDialog(context, true);
    }

    public static ConfirmDialog create(Context context) {
        return createDefaultDialog(context);
    }
}
