/*
 * Base screen for a remote device's settings. It binds the rows, wires their switches and clicks
 * to empty hook methods that subclasses override, and keeps the device across recreation. Two
 * shared listeners dispatch on the id held in each switch's tag, and the detection toggles lock
 * the three detection rows for one second through enableControlsRunnable. Lifecycle order matters:
 * onCreate sets the layout and restores the device, onViewCreated binds the views and then runs
 * setupRows, onStart calls loadData, and onPause cancels any pending unlock.
 */
package com.quarinor.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.base.AppSettings;
import com.quarinor.base.VieApplication;
import com.quarinor.billing.BillingManager;
import com.quarinor.main.devices.Device;
import com.quarinor.main.settings.CheckedTextRow;
import com.quarinor.view.MeListItem;

import store.DeviceStatusStore;

import core.BaseFragment;
import core.FeatureFlags;

import util.ViewUtils;

public abstract class BaseConfigFragment extends BaseFragment {
    @BindView(R.id.alert_cb)
    CheckedTextRow _alertCb;

    @BindView(R.id.audio_only_cb)
    CheckedTextRow _audioOnlyCb;

    @BindView(R.id.auto_upload)
    CheckedTextRow _autoUploadCb;

    @BindView(R.id.change_icon_cb)
    CheckedTextRow _changeIconCb;

    @BindView(R.id.control_detection)
    MeListItem _detection;

    @BindView(R.id.device_info)
    CheckedTextRow _deviceInfo;

    @BindView(R.id.device_nick)
    CheckedTextRow _deviceNick;

    @BindView(R.id.geofencing)
    MeListItem _geofencingView;

    @BindView(R.id.invitecall_cb)
    CheckedTextRow _inviteCallCb;

    @BindView(R.id.control_location)
    MeListItem _location;

    @BindView(R.id.control_motion_detection)
    MeListItem _motionDetection;

    @BindView(R.id.mute_alert_cb)
    CheckedTextRow _muteAlertCb;

    @BindView(R.id.private_mode_cb)
    CheckedTextRow _privateModeCb;

    @BindView(R.id.pwd_protect_cb)
    CheckedTextRow _pwdProtection;

    @BindView(R.id.remove_device)
    CheckedTextRow _removeDevice;

    @BindView(R.id.ring)
    MeListItem _ring;

    @BindView(R.id.screen_off_cb)
    CheckedTextRow _screenOffCb;

    @BindView(R.id.control_sound_detection)
    MeListItem _soundDetection;

    @BindView(R.id.upload_use_mobile_data)
    CheckedTextRow _uploadUseMobileData;

    @BindView(R.id.video_only_cb)
    CheckedTextRow _videoOnlyCb;

    /**
     * Taken from the activity in onCreate.
     */
    VieApplication app;
    /**
     * Set by setDevice or restored from saved state under KEY_DEVICE. It stays null if neither
     * happens.
     */
    Device device;
    /**
     * Only setDevice updates this. After a restore from saved state it keeps its default false
     * until setDevice is called again.
     */
    boolean hasFeature;
    /**
     * Main-looper handler; its only use is posting enableControlsRunnable.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    AppSettings settings = AppSettings.getInstance();
    BillingManager billing = BillingManager.getInstance();
    DeviceStatusStore userInfo = DeviceStatusStore.getInstance();

    /**
     * Each switch's tag must hold its row's id as an Integer, because a null tag makes the
     * unboxing throw NullPointerException, and an id that matches no case does nothing. The
     * combined, motion and sound cases lock the detection rows before calling their hook, so a
     * second toggle cannot land during the one-second lock. Location calls its hook without
     * locking.
     */
    CompoundButton.OnCheckedChangeListener detectionSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (((Integer) buttonView.getTag()).intValue()) {
                case R.id.control_detection:
                    BaseConfigFragment.this.setControlsEnabled(false);
                    BaseConfigFragment.this.onDetectionToggled(isChecked);
                    break;
                case R.id.control_location:
                    BaseConfigFragment.this.onLocationToggled(isChecked);
                    break;
                case R.id.control_motion_detection:
                    BaseConfigFragment.this.setControlsEnabled(false);
                    BaseConfigFragment.this.onMotionToggled(isChecked);
                    break;
                case R.id.control_sound_detection:
                    BaseConfigFragment.this.setControlsEnabled(false);
                    BaseConfigFragment.this.onSoundToggled(isChecked);
                    break;
            }
        }
    };

    /**
     * Uses the same tag-based dispatch for the checkbox rows, with no locking; each id maps to
     * exactly one hook.
     */
    CompoundButton.OnCheckedChangeListener rowSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (((Integer) buttonView.getTag()).intValue()) {
                case R.id.alert_cb:
                    BaseConfigFragment.this.onAlertToggled(isChecked);
                    break;
                case R.id.audio_only_cb:
                    BaseConfigFragment.this.onAudioOnlyToggled(isChecked);
                    break;
                case R.id.auto_upload:
                    BaseConfigFragment.this.onAutoUploadToggled(isChecked);
                    break;
                case R.id.change_icon_cb:
                    BaseConfigFragment.this.onChangeIconToggled(isChecked);
                    break;
                case R.id.mute_alert_cb:
                    BaseConfigFragment.this.onMuteAlertToggled(isChecked);
                    break;
                case R.id.private_mode_cb:
                    BaseConfigFragment.this.onPrivateModeToggled(isChecked);
                    break;
                case R.id.pwd_protect_cb:
                    BaseConfigFragment.this.onPasswordToggled(isChecked);
                    break;
                case R.id.screen_off_cb:
                    BaseConfigFragment.this.onScreenOffToggled(isChecked);
                    break;
                case R.id.upload_use_mobile_data:
                    BaseConfigFragment.this.onUploadMobileDataToggled(isChecked);
                    break;
                case R.id.video_only_cb:
                    BaseConfigFragment.this.onVideoOnlyToggled(isChecked);
                    break;
            }
        }
    };

    /**
     * Posted 1000 ms after setControlsEnabled(false) to unlock the detection rows again.
     */
    Runnable enableControlsRunnable = new Runnable() {
        @Override
        public void run() {
            BaseConfigFragment.this.setControlsEnabled(true);
        }
    };

    /**
     * These toggle and click hooks are empty here; subclasses override the ones their screen uses.
     */
    void onAlertToggled(boolean isChecked) {
    }

    void onAudioOnlyToggled(boolean isChecked) {
    }

    void onAutoUploadToggled(boolean isChecked) {
    }

    void onChangeIconToggled(boolean isChecked) {
    }

    void onDetectionToggled(boolean isChecked) {
    }

    /**
     * Reached through the generated binding, which wraps the invite-call row's click in a
     * debouncing listener.
     */
    @OnClick({R.id.invitecall_cb})
    void onInviteCallCbClick() {
    }

    void onLocationToggled(boolean isChecked) {
    }

    void onMotionToggled(boolean isChecked) {
    }

    void onMuteAlertToggled(boolean isChecked) {
    }

    void onPasswordToggled(boolean isChecked) {
    }

    void onPrivateModeToggled(boolean isChecked) {
    }

    void onRingClicked() {
    }

    void onScreenOffToggled(boolean isChecked) {
    }

    void onSoundToggled(boolean isChecked) {
    }

    void onUploadMobileDataToggled(boolean isChecked) {
    }

    void onVideoOnlyToggled(boolean isChecked) {
    }

    /**
     * Needs the bound views, so it runs after ButterKnife.bind in onViewCreated. The three
     * detection rows and location share detectionSwitchListener, and change-icon and screen-off
     * share rowSwitchListener. Rows such as alert, private mode and password get no listener here,
     * so their hooks fire only if a subclass wires them.
     */
    void setupRows() {
        this._ring.setText(R.string.ring_device);
        this._ring.setIcon(R.drawable.ic_ring);
        this._ring.hideDivider();
        this._ring.showArrow();
        this._ring.setIconSize(24, 24);
        this._ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseConfigFragment.this.onRingClicked();
            }
        });
        this._ring.setSubText(R.string.ring_subtitle);
        this._detection.setText(R.string.motion_sound_detection);
        this._detection.setIcon(R.drawable.ic_motion_detection);
        this._detection.setSwitchClicked(this.detectionSwitchListener);
        this._detection.hideDivider();
        this._detection.showSwitch();
        this._detection.showArrow();
        this._detection.setIconSize(24, 24);
        this._detection.setSubText(R.string.motion_and_sound_detection_subtitle);
        this._motionDetection.setText(R.string.motion_detection);
        this._motionDetection.setIcon(R.drawable.ic_motion_detection_config);
        this._motionDetection.setSwitchClicked(this.detectionSwitchListener);
        this._motionDetection.setIconSize(24, 24);
        this._motionDetection.hideDivider();
        this._motionDetection.showSwitch();
        this._motionDetection.setSubText(R.string.motion_detection_subtitle);
        this._motionDetection.showArrow();
        // A tap on the row body flips the switch only while the switch is visible.
        this._motionDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfigFragment.this._motionDetection.getSwitchIsVisible()) {
                    BaseConfigFragment.this._motionDetection.toggleSwitch();
                }
            }
        });
        this._soundDetection.setText(R.string.sound_detection);
        this._soundDetection.setIcon(R.drawable.ic_sound_detection_config);
        this._soundDetection.setSwitchClicked(this.detectionSwitchListener);
        this._soundDetection.setIconSize(24, 24);
        this._soundDetection.hideDivider();
        this._soundDetection.showSwitch();
        this._soundDetection.setSubText(R.string.sound_detection_subtitle);
        this._soundDetection.showArrow();
        this._soundDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseConfigFragment.this._soundDetection.getSwitchIsVisible()) {
                    BaseConfigFragment.this._soundDetection.toggleSwitch();
                }
            }
        });
        // Separate motion and sound rows are the default; a subclass can switch to the combined
        // row with showCombinedDetection.
        showSeparateDetection();
        this._location.setIcon(R.drawable.ic_location_history);
        this._location.setText(R.string.location_history_title);
        this._location.setSwitchClicked(this.detectionSwitchListener);
        this._location.setIconSize(24, 24);
        this._location.hideDivider();
        this._location.showSwitch();
        this._location.setSubText(R.string.location_history_subtitle);
        this._changeIconCb.setTitle(R.string.changeIcon);
        this._changeIconCb.setSwitchChangedListener(this.rowSwitchListener);
        this._screenOffCb.setTitle(R.string.screen_off_mode);
        this._screenOffCb.setSwitchChangedListener(this.rowSwitchListener);
        // With FeatureFlags.isEnabled(), a tap anywhere on the screen-off row goes to the row's
        // own onRowClicked.
        if (FeatureFlags.isEnabled()) {
            this._screenOffCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseConfigFragment.this._screenOffCb.onRowClicked(view);
                }
            });
        }
        this._uploadUseMobileData.hideDivider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned in onCreate, before the lifecycle reaches onViewCreated.
        this.layoutId = R.layout.fragment_remote_config;
        this.app = (VieApplication) getActivity().getApplication();
        // When saved state exists, its KEY_DEVICE value replaces any device passed earlier through
        // setDevice, even when the saved value is null.
        if (savedInstanceState != null) {
            this.device = (Device) savedInstanceState.getParcelable("KEY_DEVICE");
        }
    }

    @Override
    public void onPause() {
        // Cancels every pending unlock so none runs while paused; onResume then unlocks the rows
        // at once.
        this.handler.removeCallbacks(this.enableControlsRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setControlsEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_DEVICE", this.device);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so subclasses can refresh their rows each time the screen
        // returns.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupRows();
    }

    void loadData() {
    }

    /**
     * Locks or unlocks both row clicks and switch taps on the three detection rows. Only disabling
     * schedules the automatic unlock. Each call with false posts another runnable, and enabling
     * does not cancel the ones already pending.
     */
    void setControlsEnabled(boolean enabled) {
        this._detection.setClickable(enabled);
        MeListItem detectionItem = this._detection;
        detectionItem.setSwichCilckable(enabled);
        this._motionDetection.setClickable(enabled);
        MeListItem motionItem = this._motionDetection;
        motionItem.setSwichCilckable(enabled);
        this._soundDetection.setClickable(enabled);
        MeListItem soundItem = this._soundDetection;
        soundItem.setSwichCilckable(enabled);
        if (!enabled) {
            this.handler.postDelayed(this.enableControlsRunnable, 1000);
        }
    }

    /**
     * A null device is ignored, and the previous device and hasFeature stay in place.
     */
    public void setDevice(Device newDevice) {
        if (newDevice != null) {
            this.device = newDevice;
            this.hasFeature = newDevice.hasFeature();
        }
    }

    /**
     * Only one of the two layouts is visible at a time: either the combined row or the
     * motion-and-sound pair.
     */
    protected void showCombinedDetection() {
        ViewUtils.setVisible(this._detection, true);
        ViewUtils.setVisible(this._motionDetection, false);
        ViewUtils.setVisible(this._soundDetection, false);
    }

    protected void showSeparateDetection() {
        ViewUtils.setVisible(this._detection, false);
        ViewUtils.setVisible(this._motionDetection, true);
        ViewUtils.setVisible(this._soundDetection, true);
    }
}
