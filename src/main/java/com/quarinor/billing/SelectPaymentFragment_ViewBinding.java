/*
 * Binds SelectPaymentFragment's five view fields by id. It also attaches debounced click listeners
 * to the Play and other-payment buttons, which call the matching fragment methods. Those two views
 * are also kept in private fields so unbind can detach their listeners after nulling the target's
 * fields. unbind clears the target, so a second call throws.
 */
package com.quarinor.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectPaymentFragment_ViewBinding implements Unbinder {
  private SelectPaymentFragment target;

  private View payPlayView;

  private View payOtherView;

  public SelectPaymentFragment_ViewBinding(final SelectPaymentFragment target, View source) {
    this.target = target;

    View view;
    target._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    target._planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field '_planText'", TextView.class);
    // One view is both the _playBtn field and the click source, so the error description names
    // both uses.
    view = Utils.findRequiredView(source, R.id.pay_play, "field '_playBtn' and method 'onPayWithPlayClicked'");
    target._playBtn = view;
    payPlayView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted, so a quick
    // double tap starts one purchase, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayWithPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_other, "field '_otherBt' and method 'onPayWithOtherClicked'");
    target._otherBt = view;
    payOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayWithOtherClicked();
      }
    });
    target._platinumPromo = Utils.findRequiredView(source, R.id.platinum_promo, "field '_platinumPromo'");
  }

  @Override
  public void unbind() {
    SelectPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._planIcon = null;
    target._planText = null;
    target._playBtn = null;
    target._otherBt = null;
    target._platinumPromo = null;

    // Listeners are removed so the views no longer hold a reference back to the fragment.
    payPlayView.setOnClickListener(null);
    payPlayView = null;
    payOtherView.setOnClickListener(null);
    payOtherView = null;
  }
}
