/*
 * Binds SelectPaymentFragment's plan icon, plan text, two payment buttons and promo view, and
 * routes each button's click to its handler. unbind nulls the fields and detaches the click
 * listeners. Each required lookup throws with the quoted field name if its view is absent.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectPaymentFragment_ViewBinding implements Unbinder {
  private SelectPaymentFragment target;

  private View playBtnView;
  private View otherBtView;

  public SelectPaymentFragment_ViewBinding(final SelectPaymentFragment target, View source) {
    this.target = target;

    View view;
    target._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    target._planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field '_planText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field '_playBtn' and method 'onPayWithPlayClicked'");
    target._playBtn = view;
    // The button views are kept in fields of the binding so unbind can still detach their
    // listeners after the target's fields are nulled.
    playBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous one is still being
    // handled, so a double tap does not start two purchase flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayWithPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_btn, "field '_otherBt' and method 'onPayWithOtherClicked'");
    target._otherBt = view;
    otherBtView = view;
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
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._planIcon = null;
    target._planText = null;
    target._playBtn = null;
    target._otherBt = null;
    target._platinumPromo = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    otherBtView.setOnClickListener(null);
    otherBtView = null;
  }
}
