/*
 * Binds SubscriptionTableFragment's table, header, summary and button views, and routes four
 * clickable views to the upgrade, manage, restore and current-plan handlers. unbind nulls the
 * fields, then detaches the listeners through the saved views. Each required lookup throws with
 * the quoted field and method names if its view is absent.
 */
package com.veltazo.billing;

import com.veltazo.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionTableFragment_ViewBinding implements Unbinder {
  private SubscriptionTableFragment target;

  private View upgradeBtnView;
  private View manageBtnView;
  private View restoreBtView;
  private View currentPlanTvView;

  public SubscriptionTableFragment_ViewBinding(final SubscriptionTableFragment target,
      View source) {
    this.target = target;

    View view;
    target._table = Utils.findRequiredViewAsType(source, R.id.table, "field '_table'", SubscriptionTableView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_btn, "field '_upgradeBtn' and method 'onBuyClicked'");
    // findRequiredView returns a plain View; castView checks that it is a TextView and names the
    // field in the error if it is not.
    target._upgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field '_upgradeBtn'", TextView.class);
    // Kept separately from the target field so unbind can still reach the view after nulling the
    // field.
    upgradeBtnView = view;
    // The debouncing listener ignores a click that arrives while another is still being handled,
    // so one tap posts one BuyClickedEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_btn, "field '_manageBtn' and method 'onUnsubClicked'");
    target._manageBtn = view;
    manageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnsubClicked();
      }
    });
    target._expiredDateTv = Utils.findRequiredViewAsType(source, R.id.expired_date_tv, "field '_expiredDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.restore_bt, "field '_restoreBt' and method 'onRestoreClicked'");
    target._restoreBt = Utils.castView(view, R.id.restore_bt, "field '_restoreBt'", TextView.class);
    restoreBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_plan_tv, "field '_currentPlanTv' and method 'onCurrentPlanClicked'");
    target._currentPlanTv = Utils.castView(view, R.id.current_plan_tv, "field '_currentPlanTv'", TextView.class);
    currentPlanTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentPlanClicked();
      }
    });
    target.subSummary1 = Utils.findRequiredViewAsType(source, R.id.sub_summary1, "field 'subSummary1'", TextView.class);
    target.subSummary2 = Utils.findRequiredViewAsType(source, R.id.sub_summary2, "field 'subSummary2'", TextView.class);
    target._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubscriptionTableFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._table = null;
    target._upgradeBtn = null;
    target._manageBtn = null;
    target._expiredDateTv = null;
    target._restoreBt = null;
    target._currentPlanTv = null;
    target.subSummary1 = null;
    target.subSummary2 = null;
    target._planIcon = null;

    // The saved views are used here because the target's fields were nulled above. Clearing the
    // listeners releases the anonymous classes that hold the fragment.
    upgradeBtnView.setOnClickListener(null);
    upgradeBtnView = null;
    manageBtnView.setOnClickListener(null);
    manageBtnView = null;
    restoreBtView.setOnClickListener(null);
    restoreBtView = null;
    currentPlanTvView.setOnClickListener(null);
    currentPlanTvView = null;
  }
}
