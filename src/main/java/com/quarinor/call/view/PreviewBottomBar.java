/*
 * A bottom control bar that inflates its own layout, binds its buttons and turns clicks into
 * events posted on the event bus, without acting on the camera itself. The motion and sound
 * buttons post the inverse of the state CallManager reports, while flash and night vision post the
 * button's own checked state. refreshDetectionStates copies CallManager's state back into the
 * detection buttons. Turning night vision on also shows a level seek bar whose changes are sent as
 * remote commands.
 */
package com.quarinor.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.ui.CheckableImageView;
import com.veltazo.base.RemoteCommand;

import l9.AccountSession;
import l9.FeatureFlags;

import p9.ControlType;
import p9.SwitchCameraEvent;
import p9.ToggleEvent;

import pa.Logger;
import pa.ViewUtils;

import q9.CallManager;

import s9.EventBus;

public class PreviewBottomBar extends FrameLayout {
  @BindView(R.id.toggle_nightvision) CheckableImageView _nightVisionBt;
  @BindView(R.id.nightvision_sb) SeekBar _nightVisionSb;
  @BindView(R.id.motion_detection) CheckableImageView _motionBt;
  @BindView(R.id.sound_detection) CheckableImageView _soundBt;
  @BindView(R.id.toggle_flash) CheckableImageView _flashBt;
  @BindView(R.id.switch_camera) CheckableImageView _switchBt;
  private boolean pendingFocus;
  /**
   * Every progress change is logged and sent, including changes made by code through setProgress,
   * since fromUser is not checked.
   */
  private SeekBar.OnSeekBarChangeListener seekBarListener = new ViewUtils.SeekBarAdapter() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      Logger.log("Seekbar progress: %d", progress);
      // The seek bar counts from 0 and the sent value from 1, so progress 9 sends
      // "enablefixllp 10".
      String nightVision = Integer.toString(progress + 1);
      RemoteCommand.sendAsync("enablefixllp " + nightVision);
    }
  };
  public PreviewBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Views must be bound before refreshDetectionStates, which reads _motionBt and _soundBt.
    setupViews();
    refreshDetectionStates();
  }

  protected void setupViews() {
    inflate(getContext(), R.layout.preview_bottom_bar, this);
    // Binds the annotated fields and click handlers against the children that were just inflated
    // into this frame.
    ButterKnife.bind(this);
    pendingFocus = false;

    if (FeatureFlags.useFocusNavigation()) {
      _nightVisionBt.requestFocus();
    }
  }

  public void refreshDetectionStates() {
    _motionBt.setChecked(CallManager.isMotionDetectionOn());
    _soundBt.setChecked(CallManager.isSoundDetectionOn());
  }

  @OnClick(R.id.toggle_flash) public void onFlashClick() {
    EventBus.post(new ToggleEvent(ControlType.FLASH, _flashBt.isChecked()));
  }

  @OnClick(R.id.motion_detection) public void onMotionClick() {
    AccountSession.setDetectionHint(false);
    // The posted value comes from CallManager, not from the button, so the button's checked state
    // plays no part here; clicking also turns the detection hint off.
    EventBus.post(new ToggleEvent(ControlType.MOTION_DETECTION, !CallManager.isMotionDetectionOn()));
  }

  @OnClick(R.id.toggle_nightvision)
  public void onNightVisionClick() {
    EventBus.post(new ToggleEvent(ControlType.NIGHT_VISION, _nightVisionBt.isChecked()));
    // INVISIBLE rather than GONE keeps the hidden seek bar's space in the layout, so the bar's
    // other children do not shift.
    ViewUtils.setVisibility(_nightVisionSb, _nightVisionBt.isChecked() ? VISIBLE : INVISIBLE);
    if (_nightVisionBt.isChecked()) {
      // The progress is set before the listener is attached, so on the first check this preset is
      // not sent. After that the listener stays attached.
      int nightVision = 9;
      _nightVisionSb.setProgress(nightVision);
      _nightVisionSb.setOnSeekBarChangeListener(seekBarListener);
    }
  }

  @OnClick(R.id.sound_detection) public void onSoundClick() {
    AccountSession.setDetectionHint(false);
    // As with motion, the event carries the opposite of CallManager's current sound state, and the
    // hint is turned off.
    EventBus.post(new ToggleEvent(ControlType.SOUND_DETECTION, !CallManager.isSoundDetectionOn()));
  }

  @OnClick(R.id.switch_camera)
  public void onSwitchCameraClick() {
    EventBus.post(new SwitchCameraEvent());
  }
}
