/*
 * Connects MessageFragment's four view fields to the views with matching ids in an inflated
 * layout, and clears them again on unbind. Each lookup uses ButterKnife's required-view helper,
 * which fails at once when an id is missing or the view has a different type. After unbind the
 * binding keeps no target, so a second unbind throws IllegalStateException.
 */
package com.veltazo.main.message;

import com.veltazo.R;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.ui.EmptyView;
import com.veltazo.view.LeftDropDownSelector;
import com.veltazo.view.RightDropDownSelector;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target._listVw = Utils.findRequiredViewAsType(source, R.id.list_vw, "field '_listVw'", ListView.class);
    target._typeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spn, "field '_typeSpinner'", LeftDropDownSelector.class);
    target._deviceSpinner = Utils.findRequiredViewAsType(source, R.id.device_spn, "field '_deviceSpinner'", RightDropDownSelector.class);
    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.empty_vw, "field '_emptyVw'", EmptyView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later unbind call hits the check
    // above.
    this.target = null;

    target._listVw = null;
    target._typeSpinner = null;
    target._deviceSpinner = null;
    target._emptyVw = null;
  }
}
