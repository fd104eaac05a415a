/*
 * Binds ButtonTextRow's six views by id and clears them in unbind(); it attaches no listeners.
 * findRequiredView and findRequiredViewAsType throw when an id is missing from the layout, and the
 * typed form also throws when the view has a different class.
 */
package com.veltazo.main.settings;

import com.veltazo.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ButtonTextRow_ViewBinding implements Unbinder {
  private ButtonTextRow target;

  public ButtonTextRow_ViewBinding(ButtonTextRow target, View source) {
    this.target = target;

    // checkedboxRow and _divider are bound as plain Views, so any view class is accepted for those
    // two ids.
    target.checkedboxRow = Utils.findRequiredView(source, R.id.checkedboxRow, "field 'checkedboxRow'");
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitleTv, "field '_subtitleTv'", TextView.class);
    target._checkbox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field '_checkbox'", CheckBox.class);
    target._arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field '_arrow'", ImageView.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    ButtonTextRow target = this.target;
    // A second unbind() throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the row's setters would throw NullPointerException, so unbind() must come after
    // the last call into the row.
    target.checkedboxRow = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkbox = null;
    target._arrow = null;
    target._divider = null;
  }
}
