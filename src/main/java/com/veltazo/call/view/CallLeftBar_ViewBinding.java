/*
 * Connects a CallLeftBar to its inflated views. The constructor fills the bar's fields by id and
 * attaches debounced click listeners that call its handlers, and unbind clears those fields and
 * listeners once. Rotate has no field and is wired only for its click. The seek bar and its
 * container are bound as fields without listeners.
 */
package com.veltazo.call.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.ui.CheckableImageView;

public class CallLeftBar_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private CallLeftBar target;

  private View flashBtView;

  private View nightVisionBtView;

  private View videoOnBtView;

  private View audioOnBtView;

  private View rotateBtView;

  public CallLeftBar_ViewBinding(final CallLeftBar target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the description string, if the id is
    // missing. The typed lookups also throw if the view is of another type.
    target._callMenuBar = Utils.findRequiredViewAsType(source, R.id.call_menu_bar, "field '_callMenuBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.flashBt, "field '_flashBt' and method 'onFlashClick'");
    target._flashBt = Utils.castView(view, R.id.flashBt, "field '_flashBt'", CheckableImageView.class);
    flashBtView = view;
    // Debounced: once one click is handled, further clicks are ignored until the main thread runs
    // the pending re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nightVisionBt, "field '_nightVisionBt' and method 'onNightVisionClick'");
    target._nightVisionBt = Utils.castView(view, R.id.nightVisionBt, "field '_nightVisionBt'", CheckableImageView.class);
    nightVisionBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightVisionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoOnBt, "field '_videoOnBt' and method 'onVideoClick'");
    target._videoOnBt = Utils.castView(view, R.id.videoOnBt, "field '_videoOnBt'", CheckableImageView.class);
    videoOnBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioOnBt, "field '_audioOnBt' and method 'onAudioClick'");
    target._audioOnBt = Utils.castView(view, R.id.audioOnBt, "field '_audioOnBt'", CheckableImageView.class);
    audioOnBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioClick();
      }
    });
    target._nightVisionSb = Utils.findRequiredViewAsType(source, R.id.nightVisionSb, "field '_nightVisionSb'", AppCompatSeekBar.class);
    target._layoutSb = Utils.findRequiredViewAsType(source, R.id.layout_sb, "field '_layoutSb'", RelativeLayout.class);
    // Rotate is kept only in rotateBtView, so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.rotateBt, "method 'onRotateVideoClick'");
    rotateBtView = view;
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
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._callMenuBar = null;
    target._flashBt = null;
    target._nightVisionBt = null;
    target._videoOnBt = null;
    target._audioOnBt = null;
    target._nightVisionSb = null;
    // After this, getNightVisionSbVis returns INVISIBLE and setNightVisionVis does nothing, since
    // both check _layoutSb for null.
    target._layoutSb = null;

    // The seek bar's change listener is set by CallLeftBar itself and is not removed here.
    flashBtView.setOnClickListener(null);
    flashBtView = null;
    nightVisionBtView.setOnClickListener(null);
    nightVisionBtView = null;
    videoOnBtView.setOnClickListener(null);
    videoOnBtView = null;
    audioOnBtView.setOnClickListener(null);
    audioOnBtView = null;
    rotateBtView.setOnClickListener(null);
    rotateBtView = null;
  }
}
