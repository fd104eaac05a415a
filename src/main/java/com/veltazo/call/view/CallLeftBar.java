/*
 * Side bar of call controls, inflated from content_call_left_bar and bound through ButterKnife in
 * init. Its toggles post ControlEvent or RotateVideoEvent on EventBus. The night-vision seek bar
 * sends an enablefixllp command through RemoteCommand, addressed to the device set by setUser when
 * there is one. setMode picks which buttons are visible, and the menu bar is painted with a blue
 * shape whose lower edge comes to a point.
 */
package com.veltazo.call.view;

import events.ControlEvent;
import events.ControlType;
import events.RotateVideoEvent;

import events.EventBus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.devices.Device;
import com.veltazo.ui.CheckableImageView;

import app.viewer.helper.AppLog;
import app.viewer.helper.ViewUtils;

public class CallLeftBar extends FrameLayout {

    // 비디오 표시
    @BindView(R.id.videoOnBt) CheckableImageView _videoOnBt;
    // 오디오 소리
    @BindView(R.id.audioOnBt) CheckableImageView _audioOnBt;
    @BindView(R.id.flashBt) CheckableImageView _flashBt;
    @BindView(R.id.nightVisionBt) CheckableImageView _nightVisionBt;
    @BindView(R.id.call_menu_bar) LinearLayout _callMenuBar;
    @BindView(R.id.nightVisionSb) AppCompatSeekBar _nightVisionSb;
    @BindView(R.id.layout_sb)  RelativeLayout _layoutSb;

    private boolean nightVisionMode;
    /**
     * Visibility preset: 3 hides flash and night vision, 2 hides video, and 1 shows video. Any
     * other value changes nothing.
     */
    private int mode = 1;
    private ViewerApplication callController;
    private Device device;

    /**
     * Sends the level as progress plus one, so progress 9 gives level 10. With no device the
     * command goes out as "enablefixllp 10" through sendAsync. Otherwise it goes to that device's
     * jid, with the level as a suffix.
     */
    private SeekBar.OnSeekBarChangeListener nightVisionSeekListener = new ViewUtils.SimpleSeekBarListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AppLog.logAnalytics("Seekbar progress: %d", progress);

            String cmd = Integer.toString(progress + 1);

            if (deviceOf(CallLeftBar.this) == null)
                RemoteCommand.sendAsync("enablefixllp " + cmd);
            else {
                RemoteCommand.sendCommandWithSuffix(deviceOf(CallLeftBar.this).jid, "enablefixllp", cmd);
            }
        }
    };

    public CallLeftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Gives the seek listener the bar's device, which is null until setUser is called.
     */
    static Device deviceOf(CallLeftBar bar) {
        return bar.device;
    }

    private void setupBackground() {
        ShapeDrawable dr  = new ShapeDrawable(new Shape() {
            Path path = new Path();

            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawPath(path, paint);
            }

            // The path starts at the origin and runs down both sides to height minus 0.4 × width,
            // meeting at a tip in the bottom centre. For width 100 and height 300, the sides stop
            // at 260 and the tip sits at (50, 300).
            @Override
            protected void onResize(float width, float height) {
                path.reset();
                path.lineTo(0, height - (int)(width * 0.4));
                path.lineTo(width/2, height);
                path.lineTo(width, height - (int)(width * 0.4));
                path.lineTo(width, 0);
                path.close();
            }
        });

        dr.getPaint().setColor(getResources().getColor(R.color.yal_blue_0064FF));
        _callMenuBar.setBackgroundDrawable(dr);
    }

    /**
     * Each case only touches the buttons it names. Moving from 3 to 1 therefore shows video but
     * leaves flash and night vision hidden.
     */
    private void applyMode() {
        switch (mode) {
            case 3:
                ViewUtils.setVisibleOrGone(_flashBt, false);
                ViewUtils.setVisibleOrGone(_nightVisionBt, false);
                break;

            case 2:
                ViewUtils.setVisibleOrGone(_videoOnBt, false);
                break;

            case 1:
                ViewUtils.setVisibleOrGone(_videoOnBt, true);
                break;
        }
    }

    protected void init() {
        callController = (ViewerApplication) BaseApplication.getInstance();
        inflate(getContext(), R.layout.content_call_left_bar, this);
        ButterKnife.bind(this);
        nightVisionMode = false;

        _videoOnBt.setChecked(!Preference.isAudioOnly());
        _audioOnBt.setChecked(!Preference.isVideoOnly());

        // The audio button is shown only in regions that DeviceInfo reports as restricted.
        ViewUtils.setVisibleOrGone(_audioOnBt, DeviceInfo.isRestrictedRegion());

        // applyMode and setupBackground need the bound views, so they must come after
        // ButterKnife.bind.
        applyMode();
        setupBackground();
    }

    public void syncVideoButton() {
        _videoOnBt.setChecked(!Preference.isAudioOnly());
    }

    /**
     * Only unchecks both buttons. Their visibility stays the same, and no ControlEvent is posted
     * here.
     */
    public void hideFlashAndNightVision() {
        ViewUtils.setCheckBoxChecked(_flashBt, false);
        ViewUtils.setCheckBoxChecked(_nightVisionBt, false);
    }

    /**
     * Returns zero until the bar has been laid out.
     */
    public int getMenuBarWidth() {
        return _callMenuBar.getWidth();
    }

    /**
     * Returns INVISIBLE once unbind has cleared _layoutSb.
     */
    public int getNightVisionSbVis() {
        if (_layoutSb != null) {
            return _layoutSb.getVisibility();
        } else {
            return INVISIBLE;
        }
    }

    @OnClick(R.id.audioOnBt)
    public void onAudioClick() {
        EventBus.post(new ControlEvent(ControlType.AUDIO, _audioOnBt.isChecked()));
    }

    @OnClick(R.id.flashBt)
    public void onFlashClick() {
        EventBus.post(new ControlEvent(ControlType.FLASH, _flashBt.isChecked()));
    }

    @OnClick(R.id.nightVisionBt)
    public void onNightVisionClick() {
        EventBus.post(new ControlEvent(ControlType.NIGHT_VISION, _nightVisionBt.isChecked()));

        // The seek bar is shown on check, and each check resets it to 9 before the listener is
        // attached. On the first check, setProgress runs before the listener exists, so no command
        // is sent. On later checks the listener is already attached and sends a command if the
        // progress had moved away from 9.
        ViewUtils.setVisibilityRaw(_layoutSb, _nightVisionBt.isChecked() ? VISIBLE : INVISIBLE);

        if (_nightVisionBt.isChecked()) {
            _nightVisionSb.setProgress(9);
            _nightVisionSb.setOnSeekBarChangeListener(nightVisionSeekListener);
        }
    }

    @OnClick(R.id.rotateBt)
    public void onRotateVideoClick() {
        EventBus.post(new RotateVideoEvent());
    }

    @OnClick(R.id.videoOnBt)
    public void onVideoClick() {
        EventBus.post(new ControlEvent(ControlType.VIDEO, _videoOnBt.isChecked()));
    }

    public void setMode(final int mode) {
        this.mode = mode;
        applyMode();
    }

    public void setNightVisionVis(final int vis) {
        if (_layoutSb != null) {
            _layoutSb.setVisibility(vis);
        }
    }

    /**
     * The stored device routes seek-bar commands to its jid.
     */
    public void setUser(final Device device) {
        this.device = device;
    }

}
