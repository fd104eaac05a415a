/*
 * Connects a DeviceSlider to its layout. The constructor finds three image views and a container
 * under the source view and stores them in the target's fields. Clicks on the three images go to
 * the target's onClick through ButterKnife's debouncing listener. The image views are also kept in
 * this object's own fields so unbind can detach their listeners later. unbind clears the target's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.veltazo.main.devices;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;

public class DeviceSlider_ViewBinding implements Unbinder {
  private DeviceSlider target;

  /**
   * Held only so unbind can remove the click listener; the same view is also stored in
   * target.videoIv.
   */
  private View videoIvView;

  private View mapIvView;

  private View remoteIvView;

  public DeviceSlider_ViewBinding(DeviceSlider target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.deviceVideo_iv, "field 'videoIv' and method 'onClick'");
    target.videoIv = Utils.castView(view, R.id.deviceVideo_iv, "field 'videoIv'", ImageView.class);
    videoIvView = view;
    // The debouncing listener passes a single click of a rapid double tap on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceMap_iv, "field 'mapIv' and method 'onClick'");
    target.mapIv = Utils.castView(view, R.id.deviceMap_iv, "field 'mapIv'", ImageView.class);
    mapIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceRemote_iv, "field 'remoteIv' and method 'onClick'");
    target.remoteIv = Utils.castView(view, R.id.deviceRemote_iv, "field 'remoteIv'", ImageView.class);
    remoteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // _container gets no click listener, so unbind only nulls it and keeps no separate reference
    // to it.
    target._container = Utils.findRequiredView(source, R.id.coordinatorLayout, "field '_container'");
  }

  @Override
  public void unbind() {
    DeviceSlider target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoIv = null;
    target.mapIv = null;
    target.remoteIv = null;
    target._container = null;

    videoIvView.setOnClickListener(null);
    videoIvView = null;
    mapIvView.setOnClickListener(null);
    mapIvView = null;
    remoteIvView.setOnClickListener(null);
    remoteIvView = null;
  }
}
