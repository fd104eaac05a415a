/*
 * Bottom bar of call buttons shared by its subclasses. The constructor runs setupViews, which
 * inflates the layout the subclass chose in layoutRes, binds the buttons through ButterKnife and
 * sets the video, switch and audio toggles from Preference. Clicks become EventBus posts
 * (ControlEvent, RotateVideoEvent, SwitchCameraEvent, TalkEvent). Recording is the exception: it
 * calls the ViewerApplication directly. setDualMode changes which buttons are shown, and setDevice
 * stores the device before calling the onDeviceChanged hook.
 */
package com.veltazo.call.view;

import events.ControlEvent;
import events.ControlType;
import events.RotateVideoEvent;
import events.SwitchCameraEvent;

import events.EventBus;
import events.TalkEvent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.devices.Device;
import com.veltazo.ui.CheckableImageView;

import app.viewer.helper.ViewUtils;

public abstract class BaseCallBottomBar extends FrameLayout {

    @BindView(R.id.videoOnBt) CheckableImageView _videoOnBt;
    @BindView(R.id.audioOnBt) CheckableImageView _audioOnBt;
    @BindView(R.id.switchBt) CheckableImageView _switchBt;
    @BindView(R.id.menuBt) ImageView _menuBt;
    @BindView(R.id.recordingBt) ImageView _recordingBt;
    @BindView(R.id.speakingBt) ImageView _speakingBt;
    @BindView(R.id.hangupBt) View _hangupBt;
    @BindView(R.id.rotateBt) CheckableImageView _rotateBt;

    ViewerApplication callController;
    /**
     * The layout that setupViews inflates. A value of 0 means nothing is inflated or bound, so a
     * subclass must set this before super.setupViews runs.
     */
    int layoutRes = 0;
    Device device;

    /**
     * Only updateDualModeButtons reads this. Until setDualMode is first called, button visibility
     * is whatever the layout declares.
     */
    boolean dualMode = false;

    public BaseCallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Called from the constructor, so an override runs before its own class's constructor body.
     * ButterKnife.bind finds the binding class for the runtime class, such as
     * CallBottomBar_ViewBinding, which fills the button fields and click listeners used below.
     */
    protected void setupViews() {
        callController = (ViewerApplication) BaseApplication.getInstance();

        if (layoutRes > 0) {
            View.inflate(getContext(), layoutRes, this);
            ButterKnife.bind(this);
        }

        // This needs the bound fields. If layoutRes stayed 0, nothing was bound and _speakingBt is
        // still null here.
        _speakingBt.setOnTouchListener(talkTouchListener);

        // Video and switch start checked unless audio-only is set. Audio starts checked unless
        // video-only is set.
        _switchBt.setChecked(!Preference.isAudioOnly());
        _videoOnBt.setChecked(!Preference.isAudioOnly());
        _audioOnBt.setChecked(!Preference.isVideoOnly());
    }

    protected void onDeviceChanged() {
    }

    /**
     * Dual mode hides menu, recording and push-to-talk, and shows rotate, audio and also video
     * when the device lacks multi-camera support. Normal mode does the reverse, and shows
     * push-to-talk only when DeviceInfo.isDefaultEnabled() is false. Switch and hangup are never
     * touched.
     */
    void updateDualModeButtons() {
        if (dualMode) {
            ViewUtils.setVisibleOrGone(_menuBt, false);
            ViewUtils.setVisibleOrGone(_recordingBt, false);
            ViewUtils.setVisibleOrGone(_speakingBt, false);

            ViewUtils.setVisibleOrGone(_rotateBt, true);
            ViewUtils.setVisibleOrGone(_videoOnBt, !DeviceInfo.supportsMultiCamera());
            ViewUtils.setVisibleOrGone(_audioOnBt, true);

        } else {
            ViewUtils.setVisibleOrGone(_menuBt, true);
            ViewUtils.setVisibleOrGone(_recordingBt, true);
            ViewUtils.setVisibleOrGone(_speakingBt, !DeviceInfo.isDefaultEnabled());

            ViewUtils.setVisibleOrGone(_rotateBt, false);
            ViewUtils.setVisibleOrGone(_videoOnBt, false);
            ViewUtils.setVisibleOrGone(_audioOnBt, false);
        }

        updateRecordingIcon();
    }

    void updateRecordingIcon() {
        boolean isRecording = callController.isRecording();
        _recordingBt.setImageResource(isRecording ? R.drawable.recording_icon : R.drawable.not_rec_icon);
    }

    @OnClick(R.id.audioOnBt)
    public void onAudioClick() {
        EventBus.post(new ControlEvent(ControlType.AUDIO, _audioOnBt.isChecked()));
    }

    @OnClick(R.id.hangupBt)
    public void onHangupClick(View v) {
        EventBus.post(new ControlEvent(ControlType.HANGUP, true));
    }

    /**
     * Toggles recording on the controller, then reads isRecording again for the icon instead of
     * assuming the toggle worked.
     */
    @OnClick(R.id.recordingBt)
    public void onRecordingClick(View v) {
        if (!callController.isRecording()) {
            callController.startRecording();
        } else {
            callController.stopRecording();
        }

        updateRecordingIcon();
    }

    @OnClick(R.id.rotateBt)
    public void onRotateVideoClick() {
        EventBus.post(new RotateVideoEvent());
    }

    @OnClick(R.id.switchBt)
    public void onSwitchCameraClick() {
        EventBus.post(new SwitchCameraEvent());
    }

    @OnClick(R.id.videoOnBt)
    public void onVideoClick() {
        EventBus.post(new ControlEvent(ControlType.VIDEO, _videoOnBt.isChecked()));
    }

    public void setDevice(final Device device) {
        this.device = device;

        onDeviceChanged();
    }

    public void setDualMode(boolean dualMode) {
        this.dualMode = dualMode;
        updateDualModeButtons();
    }

    /**
     * Push-to-talk posts TalkEvent(true) on press and TalkEvent(false) on release or cancel, so an
     * interrupted gesture still ends talking. Returning false leaves the event to the view's own
     * handling.
     */
    OnTouchListener talkTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBus.post(new TalkEvent(true));
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBus.post(new TalkEvent(false));
                    break;
            }

            return false;
        }
    };
}
