/*
 * Stateless dialog click listener that forwards the dialog and button index to the static
 * MainActivity.onDismissClick.
 */
package viewer.main.wiring;

import android.content.DialogInterface;

import com.veltazo.main.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.onDismissClick(dialogInterface, i);
    }
}
