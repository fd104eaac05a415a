/*
 * Binds CheckedBoxTextRow's views and connects its row click. The constructor looks up the row
 * once, stores it both as the typed _checkedBoxRow field and as a plain View, and gives it a
 * debounced listener that calls onRowClicked(). unbind() clears the six fields, detaches that one
 * listener and can run only once.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckedBoxTextRow_ViewBinding implements Unbinder {

  private CheckedBoxTextRow target;
  /**
   * Held apart from the row's field so unbind() can still remove the listener after the field is
   * nulled.
   */
  private View checkedBoxRowView;

  public CheckedBoxTextRow_ViewBinding(final CheckedBoxTextRow target, View source) {
    this.target = target;

    // One lookup serves both the field and the click method; castView then throws if the view is
    // not a LinearLayout.
    View view =
         Utils.findRequiredView(source, R.id.checkedBoxRow, "field '_checkedBoxRow' and method 'onRowClicked'");
    target._checkedBoxRow = Utils.castView(view, R.id.checkedBoxRow, "field '_checkedBoxRow'", LinearLayout.class);
    checkedBoxRowView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread
    // re-enables it, so rapid taps in between are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRowClicked();
      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, R.id.titleArea, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitleTv, "field '_subtitleTv'", TextView.class);
    target._checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field '_checkBox'", CheckBox.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    CheckedBoxTextRow target = this.target;
    // Throws on a second call, once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._divider = null;

    // Detaching the listener drops its captured reference to the row, so a stray click after
    // unbind cannot call onRowClicked on a row whose fields are null.
    checkedBoxRowView.setOnClickListener(null);
    checkedBoxRowView = null;
  }
}
