package listener;

import android.view.View;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound panel along with the click to OptimizationMethodsView.onWhitelistClicked.
 */
public final class WhitelistListener implements View.OnClickListener {
    public final OptimizationMethodsView view;

    public WhitelistListener(OptimizationMethodsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        OptimizationMethodsView.onWhitelistClicked(view, v);
    }
}
