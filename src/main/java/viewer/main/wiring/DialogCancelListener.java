/*
 * Dialog click listener that keeps a MainActivity and forwards each click, together with the
 * dialog and button index, to MainActivity.onCancelClick.
 */
package viewer.main.wiring;

import android.content.DialogInterface;

import com.veltazo.main.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.onCancelClick(activity, dialogInterface, i);
    }
}
