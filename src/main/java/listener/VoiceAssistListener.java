package listener;

import android.view.View;

import com.veltazo.ui.OptimizationMethodsView;

/**
 * Passes the bound panel along with the click to OptimizationMethodsView.onVoiceAssistClicked.
 */
public final class VoiceAssistListener implements View.OnClickListener {
    public final OptimizationMethodsView view;

    public VoiceAssistListener(OptimizationMethodsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        OptimizationMethodsView.onVoiceAssistClicked(view, v);
    }
}
