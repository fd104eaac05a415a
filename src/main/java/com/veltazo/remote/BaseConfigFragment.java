/*
 * Shared base for device-settings screens. It binds a fixed set of setting rows, sets up their
 * text, icons and switches, and routes each switch change to a per-setting hook that does nothing
 * here. Two listeners dispatch on the switch's integer tag: one for the detection and location
 * rows, one for checkbox-style settings. Toggling any of the three detection rows locks those rows
 * for one second through a main-thread runnable; onPause cancels that runnable and onResume
 * unlocks at once. The Device arrives through setDevice or the saved-state bundle, and
 * onViewCreated binds the views before setupViews touches them.
 */
package com.veltazo.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltazo.R;
import com.veltazo.base.ViewerApplication;
import com.veltazo.base.RosterManager;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.BaseFragment;
import com.veltazo.billing.PurchaseManager;
import app.devicesync.DeviceSyncManager;
import com.veltazo.main.devices.Device;
import com.veltazo.main.settings.CheckedTextRow;
import com.veltazo.view.MeListItem;

import app.viewer.helper.ViewUtils;

abstract public class BaseConfigFragment extends BaseFragment {

    @BindView(R.id.ring)
    MeListItem _ring;

    @BindView(R.id.detection)
    MeListItem _detection;

    @BindView(R.id.motion_detection)
    MeListItem _motionDetection;

    @BindView(R.id.sound_detection)
    MeListItem _soundDetection;

    @BindView(R.id.geofencing)
    MeListItem _geofencingView;

    @BindView(R.id.location)
    MeListItem _location;

    @BindView(R.id.alert)
    CheckedTextRow _alertCb;

    @BindView(R.id.mute_all_devices)
    CheckedTextRow _muteAlertCb;

    @BindView(R.id.invite_call)
    CheckedTextRow _inviteCallCb;

    @OnClick(R.id.invite_call)
    void onInviteCallCbClick() {

    }

    @BindView(R.id.change_icon)
    CheckedTextRow _changeIconCb;

    @BindView(R.id.screen_off)
    CheckedTextRow _screenOffCb;

    @BindView(R.id.audio_only)
    CheckedTextRow _audioOnlyCb;

    @BindView(R.id.video_only)
    CheckedTextRow _videoOnlyCb;

    @BindView(R.id.private_mode)
    CheckedTextRow _privateModeCb;

    @BindView(R.id.auto_upload)
    CheckedTextRow _autoUploadCb;

    @BindView(R.id.upload_by_mobile_data)
    CheckedTextRow _uploadUseMobileData;

    @BindView(R.id.pwd_protection)
    CheckedTextRow _pwdProtection;

    @BindView(R.id.device_nick)
    CheckedTextRow _deviceNick;

    @BindView(R.id.device_info)
    CheckedTextRow _deviceInfo;

    @BindView(R.id.remove_device)
    CheckedTextRow _removeDevice;


    /**
     * A main-looper handler; in this class only resumeDetectionRunnable is posted to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Singletons fetched once per fragment instance, at construction.
     */
    RosterManager preferences = RosterManager.getInstance();
    PurchaseManager billingManager = PurchaseManager.getInstance();
    DeviceSyncManager statsManager = DeviceSyncManager.getInstance();
    ViewerApplication app;
    /**
     * Set only by setDevice, from device.isCurrentUser().
     */
    boolean deviceEnabled;

    Device device;


    /**
     * Locks or unlocks both the row and its switch for all three detection rows. Locking also
     * schedules an unlock after 1000 ms, so the rows stay locked for about a second after a
     * toggle.
     */
    void setDetectionClickable( boolean enable ) {
        _detection.setClickable(enable);
        _detection.setSwichCilckable(enable);
        _motionDetection.setClickable(enable);
        _motionDetection.setSwichCilckable(enable);
        _soundDetection.setClickable(enable);
        _soundDetection.setSwichCilckable(enable);

        // Each lock posts its own unlock, so two toggles within a second post two runnables; the
        // first one to run unlocks the rows.
        if ( ! enable )
            handler.postDelayed(resumeDetectionRunnable, 1000 );
    }

    public void setDevice(Device device) {
        // A null device is ignored, which keeps the previous device and deviceEnabled.
        if ( device==null ) return;
        this.device = device;
        this.deviceEnabled = device.isCurrentUser();
    }

    /**
     * showDetectionMode and showMotionSoundMode are mutually exclusive: one shows the single
     * combined detection row, the other shows the separate motion and sound rows.
     */
    protected void showDetectionMode() {
        ViewUtils.setVisibleOrGone(_detection, true);

        ViewUtils.setVisibleOrGone(_motionDetection, false);
        ViewUtils.setVisibleOrGone(_soundDetection, false);
    }

    protected void showMotionSoundMode() {
        ViewUtils.setVisibleOrGone(_detection, false);

        ViewUtils.setVisibleOrGone(_motionDetection, true);
        ViewUtils.setVisibleOrGone(_soundDetection, true);
    }

    /**
     * Does nothing here; onStart calls it on every start.
     */
    void loadData() { }

    /**
     * Runs from onViewCreated right after binding, so every bound field is non-null here.
     */
    void setupViews() {

        _ring.setText(R.string.ringtone);
        _ring.setIcon(R.drawable.ic_ring);
        _ring.hideArrow();
        _ring.showDivider();
        _ring.setIconSize(24, 24);
        _ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRingClicked();
            }
        });
        _ring.setSubText(R.string.home_ringtone);

        _detection.setText(R.string.video_detection);
        _detection.setIcon(R.drawable.ic_detection);
        // The combined, motion, sound and location switches share detectionSwitchListener, which
        // tells them apart by the switch tag.
        _detection.setSwitchClicked(detectionSwitchListener);
        _detection.hideArrow();
        _detection.showSwitch();
        _detection.showDivider();
        _detection.setIconSize(24, 24);
        _detection.setSubText(R.string.detection_detail);


        _motionDetection.setText(R.string.detection_motion);
        _motionDetection.setIcon(R.drawable.ic_motion);
        _motionDetection.setSwitchClicked(detectionSwitchListener);
        _motionDetection.setIconSize(24, 24);
        _motionDetection.hideArrow();
        _motionDetection.showSwitch();
        _motionDetection.setSubText(R.string.detection_motion_detail);
        _motionDetection.showDivider();
        _motionDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row body is forwarded to the switch only while the switch is
                // visible.
                if ( _motionDetection.getSwitchIsVisible() )
                    _motionDetection.clickSwitch();
            }
        });

        _soundDetection.setText(R.string.detection_sound);
        _soundDetection.setIcon(R.drawable.ic_sound_detection);
        _soundDetection.setSwitchClicked(detectionSwitchListener);
        _soundDetection.setIconSize(24, 24);
        _soundDetection.hideArrow();
        _soundDetection.showSwitch();
        _soundDetection.setSubText(R.string.detection_sound_detail );
        _soundDetection.showDivider();
        _soundDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( _soundDetection.getSwitchIsVisible() )
                    _soundDetection.clickSwitch();
            }
        });

        // init detection view
        showMotionSoundMode();

        _location.setIcon(R.drawable.ic_location);
        _location.setText(R.string.geofencing );
        _location.setSwitchClicked(detectionSwitchListener);
        _location.setIconSize(24,24);
        _location.hideArrow();
        _location.showSwitch();
        _location.setSubText( R.string.geofencing_detail );

        _screenOffCb.setTitle(R.string.video_off);
        _screenOffCb.setSwitchChangedListener(settingsSwitchListener);
        // On multi-camera devices, a tap anywhere on the screen-off row is forwarded to
        // onRowClicked.
        if (  DeviceInfo.supportsMultiCamera() ) {
            _screenOffCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _screenOffCb.onRowClicked(v);
                }
            });
        }

        _uploadUseMobileData.hideDivider();
    }

    /**
     * Tap hook for the ringtone row; it does nothing in this class.
     */
    void onRingClicked() {
    }

    void onDetectionToggled(boolean checked) {
    }

    void onMotionDetectionToggled(boolean checked) {
    }

    void onSoundDetectionToggled(boolean checked) {
    }

    void onLocationToggled(boolean checked) {
    }

    /**
     * The switch tag must be an Integer holding one of the row ids below, or the unboxing cast
     * fails; an id not listed falls through with no effect. The three detection cases lock the
     * detection rows before calling their hook, so the hook runs while the rows are locked; the
     * location case does not lock.
     */
    CompoundButton.OnCheckedChangeListener detectionSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            int tag = (int) view.getTag();
            switch (tag) {
                // Example: turning on the motion switch runs setDetectionClickable(false), which
                // disables all three detection rows and posts an unlock for 1000 ms later, then
                // calls onMotionDetectionToggled(true).
                case R.id.detection:
                    setDetectionClickable(false);
                    onDetectionToggled(isChecked);
                    break;
                case R.id.motion_detection:
                    setDetectionClickable(false);
                    onMotionDetectionToggled(isChecked);
                    break;
                case R.id.sound_detection:
                    setDetectionClickable(false);
                    onSoundDetectionToggled(isChecked);
                    break;
                case R.id.location:
                    onLocationToggled(isChecked);
                    break;
            }
        }
    };

    void onAlertToggled(boolean checked) {
    }

    void onMuteAlertToggled(boolean checked) {
    }

    void onChangeIconToggled(boolean checked) {
    }

    void onScreenOffToggled(boolean checked) {
    }

    void onAudioOnlyToggled(boolean checked) {
    }

    void onVideoOnlyToggled(boolean checked) {
    }

    void onPrivateModeToggled(boolean checked) {
    }

    void onAutoUploadToggled(boolean checked) {
    }

    void onUploadMobileDataToggled(boolean checked) {
    }

    void onPwdProtectionToggled(boolean checked) {
    }

    /**
     * The same tag-based dispatch for checkbox-style rows. In this class only the screen-off row
     * is given this listener, and a tag not listed here is ignored.
     */
    CompoundButton.OnCheckedChangeListener settingsSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            int tag = (int) view.getTag();
            switch (tag) {
                case R.id.alert:
                    onAlertToggled(isChecked);
                    break;

                case R.id.mute_all_devices:
                    onMuteAlertToggled(isChecked);
                    break;

                case R.id.change_icon:
                    onChangeIconToggled(isChecked);
                    break;

                case R.id.screen_off:
                    onScreenOffToggled(isChecked);
                    break;

                case R.id.audio_only:
                    onAudioOnlyToggled(isChecked);
                    break;

                case R.id.video_only:
                    onVideoOnlyToggled(isChecked);
                    break;

                case R.id.private_mode:
                    onPrivateModeToggled(isChecked);
                    break;

                case R.id.auto_upload:
                    onAutoUploadToggled(isChecked);
                    break;

                case R.id.upload_by_mobile_data:
                    onUploadMobileDataToggled(isChecked);
                    break;

                case R.id.pwd_protection:
                    onPwdProtectionToggled(isChecked);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_base_config;
        // Requires the fragment to be attached to an activity whose application is a
        // ViewerApplication; otherwise the cast fails.
        app = (ViewerApplication) getActivity().getApplication();
        // After recreation, the saved device replaces whatever setDevice supplied. Unlike
        // setDevice, this can leave the device null if nothing was saved.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("KEY_DEVICE");
        }
    }

    @Override
    public void onPause() {
        // Drops a pending unlock so it cannot fire while the fragment is paused; onResume unlocks
        // directly.
        handler.removeCallbacks(resumeDetectionRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        setDetectionClickable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putParcelable("KEY_DEVICE", device);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setupViews, which dereferences the bound rows.
        ButterKnife.bind(this, view);
        setupViews();
    }

    Runnable resumeDetectionRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlocks the detection rows once the one-second lock has passed.
            setDetectionClickable(true);
        }
    };
}
