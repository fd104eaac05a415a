/*
 * Wires CancelReasonsView to its inflated layout. The constructor stores the radio group on the
 * target and gives the payment link view a debounced listener that calls onPaymentLinkClicked.
 * unbind detaches both and clears the target, so a second call throws.
 */
package com.quarinor.billing;

import android.view.View;
import android.widget.RadioGroup;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CancelReasonsView_ViewBinding implements Unbinder {
  private CancelReasonsView target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor.
   */
  private View paymentTvView;

  public CancelReasonsView_ViewBinding(final CancelReasonsView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // the wrong type.
    target._group = Utils.findRequiredViewAsType(source, R.id.res_group, "field '_group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.payment_tv, "method 'onPaymentLinkClicked'");
    paymentTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CancelReasonsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._group = null;

    paymentTvView.setOnClickListener(null);
    paymentTvView = null;
  }
}
