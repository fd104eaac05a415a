/*
 * Connects a PreviewBottomBar to the views of its layout and later undoes that connection. The
 * constructor finds each required id in the source view and fills the bar's six view fields. Five
 * of those views get debouncing click listeners that call the bar's handlers. unbind clears the
 * fields and then removes the listeners, and a second call throws.
 */
package com.quarinor.call.view;

import android.view.View;
import android.widget.SeekBar;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.ui.CheckableImageView;

public class PreviewBottomBar_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; unbind sets it to null and treats null as meaning the bindings are
   * already cleared.
   */
  private PreviewBottomBar target;

  /**
   * The clicked views are kept here as well as in the bar, so unbind can still remove their
   * listeners after it nulls the bar's fields.
   */
  private View flashView;

  private View soundView;

  private View nightVisionView;

  private View motionView;

  private View switchCameraView;

  public PreviewBottomBar_ViewBinding(final PreviewBottomBar target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes these lookups throw, with the quoted field
    // and method names in the message, so the inflated layout must hold every id used here.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.switch_camera, "field '_switchBt'", CheckableImageView.class);
    switchCameraView = view;
    // The listener calls the captured target, so it keeps the bar reachable from this view until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_flash, "field '_flashBt' and method 'onFlashClick'");
    target._flashBt = Utils.castView(view, R.id.toggle_flash, "field '_flashBt'", CheckableImageView.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_nightvision, "field '_nightVisionBt' and method 'onNightVisionClick'");
    target._nightVisionBt = Utils.castView(view, R.id.toggle_nightvision, "field '_nightVisionBt'", CheckableImageView.class);
    nightVisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionClick();
      }
    });
    // The night-vision seek bar gets no click listener here; the bar attaches its change listener
    // itself when night vision is first checked.
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.nightvision_sb, "field '_nightVisionSb'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.motion_detection, "field '_motionBt' and method 'onMotionClick'");
    target._motionBt = Utils.castView(view, R.id.motion_detection, "field '_motionBt'", CheckableImageView.class);
    motionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMotionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_detection, "field '_soundBt' and method 'onSoundClick'");
    target._soundBt = Utils.castView(view, R.id.sound_detection, "field '_soundBt'", CheckableImageView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSoundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewBottomBar target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call leaves target
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._switchBt = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._nightVisionSb = null;
    target._motionBt = null;
    target._soundBt = null;

    // Listener removal comes after the field clearing and uses the view references kept by this
    // binding, not the bar's fields.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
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
