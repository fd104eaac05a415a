package listener;

import android.view.View;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound panel along with the click to OptimizationMethodsView.onNotifAccessClicked.
 */
public final class NotifAccessListener implements View.OnClickListener {
    public final OptimizationMethodsView view;

    public NotifAccessListener(OptimizationMethodsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        OptimizationMethodsView.onNotifAccessClicked(view, v);
    }
}
