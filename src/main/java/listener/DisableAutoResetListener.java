package listener;

import android.view.View;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound panel along with the click to OptimizationMethodsView.onDisableAutoResetClicked.
 */
public final class DisableAutoResetListener implements View.OnClickListener {
    public final OptimizationMethodsView view;

    public DisableAutoResetListener(OptimizationMethodsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        OptimizationMethodsView.onDisableAutoResetClicked(view, v);
    }
}
