/*
 * Dialog click listener that keeps a ConfirmDialog and passes it, together with the clicked dialog
 * and button index, to MainActivity.onConfirmClick.
 */
package viewer.main.wiring;

import android.content.DialogInterface;

import com.veltazo.main.MainActivity;

import app.ringtone.ConfirmDialog;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final ConfirmDialog dialog;

    public DialogOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.onConfirmClick(dialog, dialogInterface, i);
    }
}
