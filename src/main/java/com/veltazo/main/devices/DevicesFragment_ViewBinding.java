/*
 * Fills four DevicesFragment view fields by id from the source view: the empty view, the list, the
 * root layout and the ad container. Each lookup is required, so a missing or wrongly typed view
 * fails in the constructor rather than leaving a null field. unbind nulls the same four fields and
 * throws if it is called a second time.
 */
package com.veltazo.main.devices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.ui.EmptyView;

public class DevicesFragment_ViewBinding implements Unbinder {
  private DevicesFragment target;

  public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
    this.target = target;

    target._emptyVw = Utils.findRequiredViewAsType(source, R.id.emptyVw, "field '_emptyVw'", EmptyView.class);
    target._listVw = Utils.findRequiredViewAsType(source, R.id.vmLV, "field '_listVw'", ListView.class);
    target._rootView = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field '_rootView'", ViewGroup.class);
    target._adViewContainer = Utils.findRequiredViewAsType(source, R.id.container, "field '_adViewContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DevicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._emptyVw = null;
    target._listVw = null;
    target._rootView = null;
    target._adViewContainer = null;
  }
}
