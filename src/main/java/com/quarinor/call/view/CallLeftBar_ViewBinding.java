/*
 * Connects a CallLeftBar to the views in its layout and later undoes that connection. The
 * constructor finds each required view by id in the source view and stores it in the target's
 * fields. It also gives five buttons debouncing click listeners that call the matching handler on
 * the target. unbind clears those fields and then the listeners, and it works only once after
 * construction.
 */
package com.quarinor.call.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.ui.CheckableImageView;

public class CallLeftBar_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here as the sign that the bindings
   * are already cleared.
   */
  private CallLeftBar target;

  /**
   * These five view references are kept apart from the target's fields, so unbind can still reach
   * the clicked views to remove their listeners after those fields are nulled.
   */
  private View audioView;

  private View rotateVideoView;

  private View flashView;

  private View nightVisionView;

  private View videoView;

  public CallLeftBar_ViewBinding(final CallLeftBar target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a missing id or a view of another class makes Utils throw, with
    // the quoted field name in the message.
    target._callMenuBar = Utils.findRequiredViewAsType(source, R.id.call_menu_bar, "field '_callMenuBar'", LinearLayout.class);
    // The flash button is found once as a plain View and then cast, so the same object both fills
    // _flashBt and receives the click listener.
    view = Utils.findRequiredView(source, R.id.toggle_flash, "field '_flashBt' and method 'onFlashClick'");
    target._flashBt = Utils.castView(view, R.id.toggle_flash, "field '_flashBt'", CheckableImageView.class);
    flashView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // reaches onFlashClick once.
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
    view = Utils.findRequiredView(source, R.id.video_bt, "field '_videoOnBt' and method 'onVideoClick'");
    target._videoOnBt = Utils.castView(view, R.id.video_bt, "field '_videoOnBt'", CheckableImageView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_bt, "field '_audioOnBt' and method 'onAudioClick'");
    target._audioOnBt = Utils.castView(view, R.id.audio_bt, "field '_audioOnBt'", CheckableImageView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioClick();
      }
    });
    // The seek bar and its container are only stored and get no listener here, so unbind just
    // nulls their fields.
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.nightvision_sb, "field '_nightVisionSb'", AppCompatSeekBar.class);
    target._layoutSb = Utils.findRequiredViewAsType(source, R.id.layout_sb, "field '_layoutSb'", RelativeLayout.class);
    // The rotate button has no target field, and only rotateVideoView keeps it so that unbind can
    // detach onRotateVideoClick.
    view = Utils.findRequiredView(source, R.id.rotate_video, "method 'onRotateVideoClick'");
    rotateVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    CallLeftBar target = this.target;
    // A second unbind throws rather than doing nothing, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._callMenuBar = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._videoOnBt = null;
    target._audioOnBt = null;
    target._nightVisionSb = null;
    target._layoutSb = null;

    // Removing each listener drops the anonymous class's hold on the captured target, so the bar
    // is no longer reachable through these views.
    flashView.setOnClickListener(null);
    flashView = null;
    nightVisionView.setOnClickListener(null);
    nightVisionView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    rotateVideoView.setOnClickListener(null);
    rotateVideoView = null;
  }
}
