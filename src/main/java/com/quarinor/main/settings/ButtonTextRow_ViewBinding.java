/*
 * Butter Knife binder that copies ButtonTextRow's six bound views from the source view into the
 * target's fields. On unbind it nulls them and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.quarinor.main.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ButtonTextRow_ViewBinding implements Unbinder {
  private ButtonTextRow target;

  public ButtonTextRow_ViewBinding(ButtonTextRow target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the quoted field when the id is absent;
    // the AsType variant also requires the view to be of the given class.
    target.checkedboxRow = Utils.findRequiredView(source, R.id.checkedboxRow, "field 'checkedboxRow'");
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    target._checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field '_checkbox'", CheckBox.class);
    target._arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field '_arrow'", ImageView.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    ButtonTextRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind fails the null check above.
    this.target = null;

    target.checkedboxRow = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkbox = null;
    target._arrow = null;
    target._divider = null;
  }
}
