/*
 * Connects a BaseCallBottomBar to its inflated views. The constructor looks up each button by id,
 * stores it in the bar's fields and attaches debounced click listeners that call the bar's
 * handlers. unbind reverses this by clearing the fields and detaching each listener, and it can
 * run only once per binding. Menu and push-to-talk are bound as fields only: the subclass binding
 * wires the menu click, and setupViews wires the talk touch listener.
 */
package com.veltazo.call.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.ui.CheckableImageView;

public class BaseCallBottomBar_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as cleared.
   */
  private BaseCallBottomBar target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the bar's fields have
   * been nulled.
   */
  private View recordingBtView;

  private View hangupBtView;

  private View switchBtView;

  private View videoOnBtView;

  private View audioOnBtView;

  private View rotateBtView;

  public BaseCallBottomBar_ViewBinding(final BaseCallBottomBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variant throw IllegalStateException, quoting the description
    // string, when the id is missing from the layout. castView throws when the view is of another
    // type.
    target._menuBt = Utils.findRequiredViewAsType(source, R.id.menuBt, "field '_menuBt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.recordingBt, "field '_recordingBt' and method 'onRecordingClick'");
    target._recordingBt = Utils.castView(view, R.id.recordingBt, "field '_recordingBt'", ImageView.class);
    recordingBtView = view;
    // ButterKnife's debouncing listener ignores further clicks on any such listener until the main
    // thread runs its pending re-enable, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordingClick(p0);
      }
    });
    target._speakingBt = Utils.findRequiredViewAsType(source, R.id.speakingBt, "field '_speakingBt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hangupBt, "field '_hangupBt' and method 'onHangupClick'");
    target._hangupBt = view;
    hangupBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchBt, "field '_switchBt' and method 'onSwitchCameraClick'");
    target._switchBt = Utils.castView(view, R.id.switchBt, "field '_switchBt'", CheckableImageView.class);
    switchBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraClick();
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
    view = Utils.findRequiredView(source, R.id.rotateBt, "field '_rotateBt' and method 'onRotateVideoClick'");
    target._rotateBt = Utils.castView(view, R.id.rotateBt, "field '_rotateBt'", CheckableImageView.class);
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
    BaseCallBottomBar target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._menuBt = null;
    target._recordingBt = null;
    target._speakingBt = null;
    target._hangupBt = null;
    target._switchBt = null;
    target._videoOnBt = null;
    target._audioOnBt = null;
    target._rotateBt = null;

    // Detaching each listener drops its captured reference to the bar.
    recordingBtView.setOnClickListener(null);
    recordingBtView = null;
    hangupBtView.setOnClickListener(null);
    hangupBtView = null;
    switchBtView.setOnClickListener(null);
    switchBtView = null;
    videoOnBtView.setOnClickListener(null);
    videoOnBtView = null;
    audioOnBtView.setOnClickListener(null);
    audioOnBtView = null;
    rotateBtView.setOnClickListener(null);
    rotateBtView = null;
  }
}
