package listener;

import android.content.Context;
import android.content.DialogInterface;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound context along with the click to OptimizationMethodsView.onAutoResetConfirmClicked.
 */
public final class AutoResetConfirmListener implements DialogInterface.OnClickListener {
    public final Context context;

    public AutoResetConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptimizationMethodsView.onAutoResetConfirmClicked(context, dialogInterface, which);
    }
}
