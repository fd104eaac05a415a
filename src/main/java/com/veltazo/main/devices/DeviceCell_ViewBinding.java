/*
 * Binds DeviceCell's nine view fields to their ids in the source view; each lookup throws if the
 * id is missing or the view has the wrong type. It implements Unbinder directly, with no base
 * binding. unbind can run once: it clears the stored target and all nine fields, and a second call
 * throws IllegalStateException.
 */
package com.veltazo.main.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class DeviceCell_ViewBinding implements Unbinder {
  private DeviceCell target;

  public DeviceCell_ViewBinding(DeviceCell target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.device_cell_container, "field 'container'", FrameLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTv'", TextView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.txt_subtitle, "field 'subtitleTv'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.expand_slider, "field 'slider'", DeviceSlider.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.device_cell_lock, "field 'lock'", ImageView.class);
    target.imgNetwork = Utils.findRequiredViewAsType(source, R.id.network_icon, "field 'imgNetwork'", ImageView.class);
    target.imgBattery = Utils.findRequiredViewAsType(source, R.id.battery_icon, "field 'imgBattery'", ImageView.class);
    target.imgDetection = Utils.findRequiredViewAsType(source, R.id.detection_icon, "field 'imgDetection'", ImageView.class);
    target.imgLocation = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'imgLocation'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceCell target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind fails at the check above instead
    // of reaching the field writes.
    this.target = null;

    target.container = null;
    target.titleTv = null;
    target.subtitleTv = null;
    target.slider = null;
    target.lock = null;
    target.imgNetwork = null;
    target.imgBattery = null;
    target.imgDetection = null;
    target.imgLocation = null;
  }
}
