/*
 * Connects the nine view fields of DeviceCell to the views inside a source view and disconnects
 * them on unbind. It implements Unbinder directly with no base binding, so there is no super call
 * and no listener to detach.
 */
package com.quarinor.main.devices;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeviceCell_ViewBinding implements Unbinder {

    private DeviceCell target;

    public DeviceCell_ViewBinding(DeviceCell target, View source) {
        this.target = target;
        // Each lookup is required and type-checked, so a missing id or a view of another class
        // fails here with the field named in the message.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
        target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", DeviceSlider.class);
        target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
        target.imgNetwork = Utils.findRequiredViewAsType(source, R.id.img_network, "field 'imgNetwork'", ImageView.class);
        target.imgBattery = Utils.findRequiredViewAsType(source, R.id.img_battery, "field 'imgBattery'", ImageView.class);
        target.imgDetection = Utils.findRequiredViewAsType(source, R.id.img_detection, "field 'imgDetection'", ImageView.class);
        target.imgLocation = Utils.findRequiredViewAsType(source, R.id.img_location, "field 'imgLocation'", ImageView.class);
    }

    @Override
    public void unbind() {
        DeviceCell target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the fields so that a second unbind throws instead of running again.
        // Afterwards every bound field on the cell is null, and any cell method that touches a
        // view would then fail.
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
