/*
 * Butter Knife binder for CheckedTextRow: it assigns the eleven bound views from the source. It
 * attaches debounced click listeners that send checkedbox_row taps to onRowClicked, plan_icon taps
 * to onBuyClicked and not_support_btn taps to onNotSupportClicked. Because R here is
 * butterknife.R, only the icon id comes from it, and every other id is written out with the app's
 * R in full. unbind nulls the fields, removes the three listeners and forgets the target, so a
 * second call throws IllegalStateException.
 */
package com.quarinor.main.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class CheckedTextRow_ViewBinding implements Unbinder {
  private CheckedTextRow target;

  /**
   * The three views given click listeners are kept so unbind can detach those listeners.
   */
  private View checkedBoxRowView;

  private View planIconView;

  private View notSupportView;

  public CheckedTextRow_ViewBinding(CheckedTextRow target, View source) {
    this.target = target;

    View view;
    target._iconIv = Utils.findRequiredViewAsType(source, R.id.icon, "field '_iconIv'", ImageView.class);
    // One lookup both fills the field and wires the click, hence the combined error text.
    view = Utils.findRequiredView(source, app.cybrook.viewer.R.id.checkedbox_row, "field '_checkedBoxRow' and method 'onRowClicked'");
    target._checkedBoxRow = Utils.castView(view, app.cybrook.viewer.R.id.checkedbox_row, "field '_checkedBoxRow'", LinearLayout.class);
    checkedBoxRowView = view;
    // Debounced: repeat clicks arriving before the listener re-enables itself on the main thread
    // are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowClicked(v);
      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.title_area, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    // Must be a SwitchButton, matching the field's type, or the lookup throws.
    target._checkBox = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.checkbox, "field '_checkBox'", SwitchButton.class);
    view = Utils.findRequiredView(source, app.cybrook.viewer.R.id.plan_icon, "field '_planIcon' and method 'onBuyClicked'");
    target._planIcon = Utils.castView(view, app.cybrook.viewer.R.id.plan_icon, "field '_planIcon'", ImageView.class);
    planIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClicked(v);
      }
    });
    view = Utils.findRequiredView(source, app.cybrook.viewer.R.id.not_support_btn, "field '_notSupportBt' and method 'onNotSupportClicked'");
    target._notSupportBt = Utils.castView(view, app.cybrook.viewer.R.id.not_support_btn, "field '_notSupportBt'", ImageView.class);
    notSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotSupportClicked();
      }
    });
    // No click is bound here; the row's setEditBtnClickable supplies the edit button's listener.
    target._editBtn = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.edit_btn, "field '_editBtn'", ImageView.class);
    target._divider = Utils.findRequiredView(source, app.cybrook.viewer.R.id.divider, "field '_divider'");
    target._loading = Utils.findRequiredViewAsType(source, app.cybrook.viewer.R.id.loading_pb, "field '_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CheckedTextRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind fails the null check above.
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

    // Detaching the listeners drops the anonymous classes that still capture the target.
    checkedBoxRowView.setOnClickListener(null);
    checkedBoxRowView = null;
    planIconView.setOnClickListener(null);
    planIconView = null;
    notSupportView.setOnClickListener(null);
    notSupportView = null;
  }
}
