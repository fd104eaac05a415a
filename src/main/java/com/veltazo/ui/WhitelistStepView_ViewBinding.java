/*
 * Binds the step-four text field of a WhitelistStepView and routes taps on step one to
 * onStep1Clicked. unbind undoes both and throws if it is run a second time.
 */
package com.veltazo.ui;

import com.veltazo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WhitelistStepView_ViewBinding implements Unbinder {
  private WhitelistStepView target;

  /**
   * Kept so unbind can detach the click listener, because step one has no field of its own on the
   * target.
   */
  private View step1View;

  public WhitelistStepView_ViewBinding(final WhitelistStepView target, View source) {
    this.target = target;

    View view;
    target._step4 = Utils.findRequiredViewAsType(source, R.id.whitelist_step4, "field '_step4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.whitelist_step1, "method 'onStep1Clicked'");
    step1View = view;
    // The debouncing listener stops quick repeat taps from each opening the settings screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStep1Clicked();
      }
    });
  }

  @Override
  public void unbind() {
    WhitelistStepView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._step4 = null;

    step1View.setOnClickListener(null);
    step1View = null;
  }
}
