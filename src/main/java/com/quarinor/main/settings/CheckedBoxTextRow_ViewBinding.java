/*
 * Butter Knife binder for CheckedBoxTextRow: it assigns the six bound views from the source view
 * and attaches a debounced click listener to checkedbox_row that calls the row's onRowClicked.
 * unbind nulls the fields, detaches that listener and forgets the target, so it may run only once.
 */
package com.quarinor.main.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckedBoxTextRow_ViewBinding implements Unbinder {
  private CheckedBoxTextRow target;

  /**
   * Kept so unbind can remove the listener it set on this view.
   */
  private View checkedBoxRowView;

  public CheckedBoxTextRow_ViewBinding(CheckedBoxTextRow target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.checkedbox_row, "field '_checkedBoxRow' and method 'onRowClicked'");
    target._checkedBoxRow = Utils.castView(view, R.id.checkedbox_row, "field '_checkedBoxRow'", LinearLayout.class);
    checkedBoxRowView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before it re-enables
    // itself on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowClicked();
      }
    });
    target._titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field '_titleArea'", LinearLayout.class);
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    target._checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field '_checkBox'", CheckBox.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    CheckedBoxTextRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checkedBoxRow = null;
    target._titleArea = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkBox = null;
    target._divider = null;

    // Removing the listener drops the anonymous class that still captures the target.
    checkedBoxRowView.setOnClickListener(null);
    checkedBoxRowView = null;
  }
}
