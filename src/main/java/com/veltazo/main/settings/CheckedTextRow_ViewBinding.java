/*
 * Binds CheckedTextRow's eleven views and wires three debounced click handlers: the row to
 * onRowClicked, the plan icon to onBuyClicked and the not-supported icon to onNotSupportClicked.
 * Each clickable view is looked up once, cast into its typed field and also kept as a plain View,
 * so unbind() can detach its listener after the fields are nulled. The edit button and the icon
 * get no listener here; the row class assigns those through its own setters. unbind() runs once,
 * clearing fields first and listeners second.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class CheckedTextRow_ViewBinding implements Unbinder {
  private CheckedTextRow target;

  /**
   * Kept, like the two fields after it, only for removing the click listener in unbind().
   */
  private View checkedBoxRowView;
  private View planIconView;
  private View notSupportView;

  public CheckedTextRow_ViewBinding(final CheckedTextRow target, View source) {
    this.target = target;

    View view;
    // Binding throws on the first id that is missing from the layout or has the wrong class,
    // leaving later fields unset.
    target._iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field '_iconIv'", ImageView.class);
    view =
      Utils.findRequiredView(source, R.id.checkedBoxRow, "field '_checkedBoxRow' and method 'onRowClicked'");
    // castView throws if the row is not a LinearLayout, even though the lookup succeeded.
    target._checkedBoxRow = Utils.castView(view, R.id.checkedBoxRow, "field '_checkedBoxRow'", LinearLayout.class);
    checkedBoxRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The row view itself is passed on, and reaches onBuyClicked unchanged when the row falls
        // through to the buy flow.
        target.onRowClicked(clickedView);

      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, R.id.titleArea, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitleTv, "field '_subtitleTv'", TextView.class);
    // Must be a SwitchButton, since the row calls setCheckedImmediatelyNoEvent on it.
    target._checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field '_checkBox'", SwitchButton.class);

    view =
        Utils.findRequiredView(source, R.id.planIcon, "field '_planIcon' and method 'onBuyClicked'");
    target._planIcon = Utils.castView(view, R.id.planIcon, "field '_planIcon'", ImageView.class);
    planIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The tapped icon is passed, but onBuyClicked picks the plan from the switch's tag.
        target.onBuyClicked(clickedView);
      }
    });

    view =   Utils.findRequiredView(source, R.id.notSupportBt, "field '_notSupportBt' and method 'onNotSupportClicked'");
    target._notSupportBt = Utils.castView(view, R.id.notSupportBt, "field '_notSupportBt'", ImageView.class);
    notSupportView = view;

    // All three listeners are ButterKnife DebouncingOnClickListeners, which share one enabled
    // flag, so after any click the others are ignored until the main thread re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNotSupportClicked();
      }
    });


    // Bound without a listener; onRowClicked clicks it through performClick, which runs whatever
    // setEditBtnClickable installed.
    target._editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field '_editBtn'", ImageView.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
    target._loading = Utils.findRequiredViewAsType(source, R.id.loading, "field '_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CheckedTextRow target = this.target;
    // A second unbind() throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._iconIv = null;
    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._planIcon = null;
    target._notSupportBt = null;
    target._editBtn = null;
    target._divider = null;
    target._loading = null;

    // Removing each listener drops the captured row reference, so later clicks on these child
    // views no longer call into a row whose fields are null.
    checkedBoxRowView.setOnClickListener(null);
    checkedBoxRowView = null;

    planIconView.setOnClickListener(null);
    planIconView = null;

    notSupportView.setOnClickListener(null);
    notSupportView = null;
  }
}
