package listener;

import android.content.DialogInterface;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Holds no state; forwards the click to OptimizationMethodsView.onDismissDialogClicked.
 */
public final class AssistCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptimizationMethodsView.onDismissDialogClicked(dialogInterface, which);
    }
}
