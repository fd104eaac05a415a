/*
 * Binds DeviceInfoFragment's _infoTv to the view with id info_tv, and nulls it again when unbind
 * is called.
 */
package com.quarinor.debug;

import android.view.View;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  private DeviceInfoFragment target;

  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    // Throws if info_tv is missing from the layout or is not a TextView.
    target._infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field '_infoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._infoTv = null;
  }
}
