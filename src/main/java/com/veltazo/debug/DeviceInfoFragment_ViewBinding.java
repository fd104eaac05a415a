/*
 * Binds the fragment's info view into _infoTv, failing if it is missing or not a TextView. unbind
 * nulls that field and the kept target, and throws IllegalStateException on a second call.
 */
package com.veltazo.debug;

import com.veltazo.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeviceInfoFragment_ViewBinding implements Unbinder {
  private DeviceInfoFragment target;

  public DeviceInfoFragment_ViewBinding(DeviceInfoFragment target, View source) {
    this.target = target;

    target._infoTv = Utils.findRequiredViewAsType(source, R.id.info, "field '_infoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._infoTv = null;
  }
}
