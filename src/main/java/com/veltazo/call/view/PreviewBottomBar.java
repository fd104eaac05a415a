/*
 * Preview bar with flash, night-vision, camera-switch, and motion and sound detection toggles. The
 * constructor inflates content_preview_bottom_bar, binds it and copies the detection state from
 * MotionMonitor. Clicks post events on EventBus, and the night-vision seek bar sends enablefixllp
 * commands through RemoteCommand.sendAsync.
 */
package com.veltazo.call.view;

import events.ControlEvent;
import events.ControlType;
import events.SwitchCameraEvent;

import app.motion.MotionMonitor;

import events.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.ui.CheckableImageView;

import app.viewer.helper.AppLog;
import app.viewer.helper.ViewUtils;

// 모션 디텍트 등 선택 바
public class PreviewBottomBar extends FrameLayout {
    @BindView(R.id.bt_flash) CheckableImageView _flashBt;
    @BindView(R.id.bt_night_vision) CheckableImageView _nightVisionBt;
    @BindView(R.id.sb_night_vision) SeekBar _nightVisionSb;
    @BindView(R.id.bt_switch_photo) CheckableImageView _switchBt;
    @BindView(R.id.bt_motion) CheckableImageView _motionBt;
    @BindView(R.id.bt_sound) CheckableImageView _soundBt;

    private boolean initialized;
    /**
     * Sends progress plus one as the level, so progress 9 sends "enablefixllp 10". It always uses
     * sendAsync, with no per-device addressing.
     */
    private SeekBar.OnSeekBarChangeListener nightVisionSeekListener = new ViewUtils.SimpleSeekBarListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AppLog.logAnalytics("Seekbar progress: %d", progress);

            String cmd = Integer.toString(progress + 1);
            RemoteCommand.sendAsync("enablefixllp " + cmd);
        }
    };

    public PreviewBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
        updateDetectionButtons();
    }

    protected void setupViews() {
        inflate(getContext(), R.layout.content_preview_bottom_bar, this);
        ButterKnife.bind(this);

        initialized = false;

        // Gives night vision the initial focus on devices that support multiple cameras.
        if (DeviceInfo.supportsMultiCamera()) {
            _nightVisionBt.requestFocus();
        }
    }

    /**
     * Public so that callers can resync the toggles after MotionMonitor's state changes, because
     * the click handlers below do not update them.
     */
    public void updateDetectionButtons() {
        _motionBt.setChecked(MotionMonitor.isMotionEnabled());
        _soundBt.setChecked(MotionMonitor.isSoundEnabled());
    }

    @OnClick(R.id.bt_flash)
    public void onFlashClick() {
        EventBus.post(new ControlEvent(ControlType.FLASH, _flashBt.isChecked()));
    }

    /**
     * Posts the opposite of MotionMonitor's current state rather than the button's checked state,
     * and sets the setShowMdsdTip preference to false.
     */
    @OnClick(R.id.bt_motion)
    public void onMotionClick() {
        Preference.setShowMdsdTip(false);
        EventBus.post(new ControlEvent(ControlType.MOTION_DETECTION, !MotionMonitor.isMotionEnabled()));
    }

    @OnClick(R.id.bt_night_vision)
    public void onNightVisionClick() {
        EventBus.post(new ControlEvent(ControlType.NIGHT_VISION, _nightVisionBt.isChecked()));
        // The seek bar is shown on check, and each check resets the level to 9 before the listener
        // is attached. The first check therefore sends no command, while later checks send one
        // only if the progress had moved away from 9.
        ViewUtils.setVisibilityRaw(_nightVisionSb, _nightVisionBt.isChecked() ? VISIBLE : INVISIBLE);
        if (_nightVisionBt.isChecked()) {
            _nightVisionSb.setProgress(9);
            _nightVisionSb.setOnSeekBarChangeListener(nightVisionSeekListener);
        }
    }

    @OnClick(R.id.bt_sound)
    public void onSoundClick() {
        Preference.setShowMdsdTip(false);
        EventBus.post(new ControlEvent(ControlType.SOUND_DETECTION, !MotionMonitor.isSoundEnabled()));
    }

    @OnClick(R.id.bt_switch_photo)
    public void onSwitchCameraClick() {
        EventBus.post(new SwitchCameraEvent());
    }
}
