package listener;

import android.content.DialogInterface;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Holds no state; forwards the click to OptimizationMethodsView.onCancelDialogClicked.
 */
public final class AutoResetCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptimizationMethodsView.onCancelDialogClicked(dialogInterface, which);
    }
}
