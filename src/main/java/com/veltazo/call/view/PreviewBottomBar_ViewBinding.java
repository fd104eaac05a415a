/*
 * Binds the preview bottom bar's five checkable buttons and its night-vision seek bar from an
 * inflated view tree into fields of a PreviewBottomBar. It also sends each button's clicks to a
 * matching handler on that bar. The constructor looks up every view by id and fails with an
 * exception if a view is missing or has the wrong type. It keeps each button view in its own field
 * so unbind can later detach the listeners. unbind may run only once: it clears the target's
 * fields first, then removes the listeners and drops the kept views.
 */
package com.veltazo.call.view;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.ui.CheckableImageView;

public class PreviewBottomBar_ViewBinding implements Unbinder {
  private PreviewBottomBar target;

  /**
   * Button views are kept here, apart from the target's fields, so unbind can still reach them to
   * remove their listeners after it has nulled those fields.
   */
  private View switchView;

  private View flashView;

  private View nightVisionView;

  private View motionView;

  private View soundView;

  public PreviewBottomBar_ViewBinding(final PreviewBottomBar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_switch_photo, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.bt_switch_photo, "field '_switchBt'", CheckableImageView.class);
    switchView = view;
    // DebouncingOnClickListener ignores repeat clicks that land before it re-enables itself on the
    // main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_flash, "field '_flashBt' and method 'onFlashClick'");
    target._flashBt = Utils.castView(view, R.id.bt_flash, "field '_flashBt'", CheckableImageView.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_night_vision, "field '_nightVisionBt' and method 'onNightVisionClick'");
    target._nightVisionBt = Utils.castView(view, R.id.bt_night_vision, "field '_nightVisionBt'", CheckableImageView.class);
    nightVisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNightVisionClick();
      }
    });
    // The seek bar gets no listener, so unlike the buttons it needs no kept view for cleanup in
    // unbind.
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.sb_night_vision, "field '_nightVisionSb'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.bt_motion, "field '_motionBt' and method 'onMotionClick'");
    target._motionBt = Utils.castView(view, R.id.bt_motion, "field '_motionBt'", CheckableImageView.class);
    motionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMotionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sound, "field '_soundBt' and method 'onSoundClick'");
    target._soundBt = Utils.castView(view, R.id.bt_sound, "field '_soundBt'", CheckableImageView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSoundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewBottomBar target = this.target;
    // The first call sets target to null, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._switchBt = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._nightVisionSb = null;
    target._motionBt = null;
    target._soundBt = null;

    // Each anonymous listener holds the captured target, so clearing the listeners stops the
    // button views from keeping the bar reachable through this binding.
    switchView.setOnClickListener(null);
    switchView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    nightVisionView.setOnClickListener(null);
    nightVisionView = null;
    motionView.setOnClickListener(null);
    motionView = null;
    soundView.setOnClickListener(null);
    soundView = null;
  }
}
