package listener;

import android.content.Context;
import android.content.DialogInterface;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound context along with the click to OptimizationMethodsView.onAssistConfirmClicked.
 */
public final class AssistConfirmListener implements DialogInterface.OnClickListener {
    public final Context context;

    public AssistConfirmListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OptimizationMethodsView.onAssistConfirmClicked(context, dialogInterface, which);
    }
}
