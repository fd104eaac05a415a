package com.quarinor.main.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.base.VieApplication;
import com.quarinor.billing.BillingManager;
import com.quarinor.main.settings.CheckedTextRow;
import com.quarinor.main.view.LanguageOptionsView;
import com.quarinor.map.LocationMocker;
import com.quarinor.storage.event.CloudLoginEvent;
import com.quarinor.storage.event.CloudTokenRefreshEvent;
import com.quarinor.ui.CustomPwdView;

import ea.ResetUtils;
import fa.DeviceStatus;
import ha.UploadManager;
import ia.Notifier;
import k9.Analytics;
import l9.AccountSession;
import l9.AppFeatureFlags;
import l9.DeviceNameUtils;
import l9.FeatureFlags;
import n9.DeviceEvents;
import pa.DialogFactory;
import pa.AppLog;
import pa.ViewUtils;
import s9.EventDispatcher;
import ma.AlertDialogBuilder;

public class AdvancedSettingsActivity extends VFragmentActivity {
    @BindView(R.id.upload_use_mobile_data) CheckedTextRow _uploadUseMobileData;
    @BindView(R.id.pwd_protect_cb) CheckedTextRow _pwdProtection;
    @BindView(R.id.private_mode_cb) CheckedTextRow _privateModeCb;
    @BindView(R.id.screen_off_cb) CheckedTextRow _screenOffCb;
    @BindView(R.id.auto_upload) CheckedTextRow _autoUploadCb;
    @BindView(R.id.hd_video_cb) CheckedTextRow _hdVideoCb;
    @BindView(R.id.save_internal) CheckedTextRow _saveInternalCb;
    @BindView(R.id.alert_cb) CheckedTextRow _alertCb;
    @BindView(R.id.change_icon_cb) CheckedTextRow _changeIconCb;
    @BindView(R.id.mute_alert_cb) CheckedTextRow _muteAlertCb;
    @BindView(R.id.audio_only_cb) CheckedTextRow _audioOnlyCb;
    @BindView(R.id.video_only_cb) CheckedTextRow _videoOnlyCb;

    @BindView(R.id.monitor_device_cb) CheckedTextRow _monitorDeviceCb;
    @BindView(R.id.mock_location) CheckedTextRow _mockLocation;

    @BindView(R.id.device_nick) CheckedTextRow _deviceNick;
    @BindView(R.id.device_info) CheckedTextRow _deviceInfo;

    @BindView(R.id.tv_current_language) TextView _viewLanguage;
    @BindView(R.id.trial_text) TextView _trialText;

    /**
     * Assigned here because onPrepareContent reads plan icons and unlock state through it. The
     * field has no initializer, so this value stands.
     */
    public AdvancedSettingsActivity() {
        billingManager = BillingManager.getInstance();
    }

    private BillingManager billingManager;

    private boolean hdFlashExtra = false;
    private Handler handler = new Handler();

    CompoundButton.OnCheckedChangeListener switchChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean checked) {
            // The cast unboxes the tag as an Integer, so every row wired to this listener must tag
            // its switch with its row id. A null tag throws NullPointerException and a non-Integer
            // tag throws ClassCastException.
            switch ((int) btn.getTag()) {
                case R.id.private_mode_cb:
                    onPrivateModeChanged(checked);
                    break;
                case R.id.alert_cb:
                    onAlarmModeChanged(checked);
                    break;
                case R.id.pwd_protect_cb:
                    onPwdProtectChanged(checked);
                    break;
                case R.id.hd_video_cb:
                    onHdVideoChanged(checked);
                    break;
                case R.id.save_internal:
                    onSaveInternalChanged(checked);
                    break;
                case R.id.screen_off_cb:
                    onScreenOffChanged(checked);
                    break;
                case R.id.auto_upload:
                    onAutoUploadChanged(checked);
                    break;
                case R.id.mute_alert_cb:
                    onMuteAlertChanged(checked);
                    break;
                case R.id.audio_only_cb:
                    onAudioOnlyChanged(checked);
                    break;
                case R.id.video_only_cb:
                    onVideoOnlyChanged(checked);
                    break;
                case R.id.upload_use_mobile_data:
                    onUploadMobileDataChanged(checked);
                    break;
                case R.id.mock_location:
                    LocationMocker.getInstance().setEnabled(checked);
                    break;
                case R.id.monitor_device_cb:
                    onMonitorDeviceChanged(checked);
                    break;
            }
        }
    };

    EventDispatcher.EventSubscriber eventListener = new EventDispatcher.EventSubscriber() {
        public void onEventMainThread(DeviceStatus.SettingsRefreshEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(BillingManager.BillingUpdateEvent event) {
            updateBuyButtons();
        }

        public void onEventMainThread(CloudLoginEvent event) {
            // Only a result of 1 counts as success. Any other result leaves the stored auto-upload
            // flag untouched but still shows the login notice.
            if (event.getResult() == 1) {
                AccountSession.setAutoUpload(event.getResult() == 1);

                // The view may not be bound when the event arrives, so only the stored flag is
                // updated in that case.
                if (_autoUploadCb != null) {
                    _autoUploadCb.setChecked(event.getResult() == 1);
                    updateUploadRows();
                }
            }
            Notifier.showCloudLoginResult(AdvancedSettingsActivity.this, event.getResult() == 1);
        }

        public void onEventMainThread(CloudTokenRefreshEvent event) {
            if (event.getResult() == 1) {
                if (_autoUploadCb != null) {
                    // After a token refresh the row takes the stored flag rather than being forced
                    // on.
                    _autoUploadCb.setChecked(AccountSession.isAutoUpload());
                    updateUploadRows();
                }
            }
        }

        public void onEventMainThread(DeviceEvents.DeviceStateEvent event) {
            updateBuyButtons();
        }

        public void onEventMainThread(DeviceNameUtils.DeviceNameEvent event) {
            // Only name events for this device matter. deviceId must be non-null here or equals
            // throws.
            if (event.deviceId.equals(VieApplication.getDeviceId())) {
                onAccountChanged();
            }
        }
    };

    /**
     * The PIN is stored only when the OK handler finds both entries equal. Cancelling or pressing
     * Cancel unchecks the row, so the switch never stays on without a saved PIN.
     */
    private void showPasswordSetupDialog() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.dialog_vbrook);
        final View v = View.inflate(this, R.layout.view_password_protection, null);

        final CustomPwdView pwdView = (CustomPwdView) v.findViewById(R.id.password);
        final CustomPwdView confirmView = (CustomPwdView) v.findViewById(R.id.password_confirm);
        // Completing the first field moves focus to the confirm field. OK is enabled only once
        // both fields report complete, in either order.
        pwdView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                pwdView.setInputComplete(true);

                if (confirmView.getInputComplete()) {
                    builder.enablePositiveButton();
                }

                confirmView.requestFocus();
            }

            @Override
            public void onInputCancel() {
                // Clearing either field disables OK again, so a half-entered pair cannot be
                // submitted.
                builder.disablePositiveButton();
            }
        });

        confirmView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                confirmView.setInputComplete(true);

                if (pwdView.getInputComplete()) {
                    builder.enablePositiveButton();
                    confirmView.hideKeyboard();
                }
            }

            @Override
            public void onInputCancel() {
                builder.disablePositiveButton();
            }
        });

        final TextView errHint = (TextView) v.findViewById(R.id.err_hint);

        builder.setCustomView(v, 0);
        builder.setTitle(R.string.setup_pin_code);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FeatureFlags.hideSoftKeyboard(AdvancedSettingsActivity.this);
                _pwdProtection.setChecked(false);
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On a mismatch only the hint changes. This handler never calls dismiss on that
                // path, and nothing is stored.
                if (!pwdView.getText().equals(confirmView.getText())) {
                    errHint.setText(R.string.pin_code_not_match);
                    return;
                }

                AccountSession.setPinCode(pwdView.getText());
                updatePwdSubtitle();
                FeatureFlags.hideSoftKeyboard(AdvancedSettingsActivity.this);

                dialog.dismiss();
                // Turning on PIN protection also turns on muted notifications. refreshSwitches
                // then re-reads stored state so the mute row shows it.
                onMuteAlertChanged(true);
                refreshSwitches();
            }
        });
        // OK stays disabled until both PIN fields are complete
        builder.disablePositiveButton();
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _pwdProtection.setChecked(false);
                FeatureFlags.hideSoftKeyboard(AdvancedSettingsActivity.this);
                dialog.dismiss();
            }
        });
        FeatureFlags.prepareDialog(builder);
        builder.show();
    }

    /**
     * This sets each row's switch from AccountSession. The change-icon, mock-location and monitor
     * rows are not covered here.
     */
    private void refreshSwitches() {
        _privateModeCb.setChecked(AccountSession.isPrivateMode());
        _pwdProtection.setChecked(AccountSession.isPinProtected());
        _alertCb.setChecked(AccountSession.isAlarmMode());
        _screenOffCb.setChecked(AccountSession.isScreenOff());
        _audioOnlyCb.setChecked(AccountSession.isAudioOnly());
        _videoOnlyCb.setChecked(AccountSession.isVideoOnly());
        _muteAlertCb.setChecked(AccountSession.isMuteNotif());
        _saveInternalCb.setChecked(AccountSession.isSaveInternal());
        _autoUploadCb.setChecked(AccountSession.isAutoUpload());
        _uploadUseMobileData.setChecked(AccountSession.isUploadUseMobileData());
        _hdVideoCb.setChecked(AccountSession.isHdVideo());
        updateUploadRows();
    }

    private void clearPin() {
        AccountSession.setPinCode("");
    }

    /**
     * The mobile-data row and the auto-upload divider follow the stored auto-upload flag. Call
     * this after any change to that flag.
     */
    private void updateUploadRows() {
        ViewUtils.setVisible(_uploadUseMobileData, AccountSession.isAutoUpload());
        _autoUploadCb.setDividerVis(AccountSession.isAutoUpload());
    }

    @Override
    protected void onPrepareContent() {
        getTitleBar().setTitleText(R.string.me_settings);
        _privateModeCb.setTitle(R.string.private_mode);
        _privateModeCb.setSubtitle(R.string.private_mode_text);
        _privateModeCb.setSwitchChangedListener(switchChangedListener);
        _privateModeCb.setPlanIcon(billingManager.getPlanIcon(2));

        _pwdProtection.setTitle(R.string.access_control);
        updatePwdSubtitle();
        _pwdProtection.setSwitchChangedListener(switchChangedListener);
        _pwdProtection.setPlanIcon(billingManager.getPlanIcon(2));

        _changeIconCb.setTitle(R.string.changeIcon);
        _changeIconCb.setSwitchChangedListener(switchChangedListener);
        _changeIconCb.setSubtitle(getString(R.string.changeIconDetail
                , getString(R.string.assistant)));
        _changeIconCb.setPlanIcon(billingManager.getPlanIcon(3));
        ViewUtils.setVisible(_changeIconCb, FeatureFlags.supportsIconChange());

        _screenOffCb.setTitle(R.string.screen_off_mode);
        _screenOffCb.setSwitchChangedListener(switchChangedListener);
        _screenOffCb.setSubtitle(R.string.screen_off_mode_local);
        _screenOffCb.setPlanIcon(billingManager.getPlanIcon(5));

        _alertCb.setTitle(R.string.enable_alarm_mode);
        _alertCb.setSubtitle(R.string.alarm_mode_text);
        _alertCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_alertCb, !FeatureFlags.isAlarmModeHidden());

        _muteAlertCb.setTitle(R.string.mute_notif);
        _muteAlertCb.setSubtitle(R.string.mute_notif_text);
        _muteAlertCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_muteAlertCb, true);

        _audioOnlyCb.setTitle(R.string.audio_only_mode);
        _audioOnlyCb.setSubtitle(R.string.audio_only_mode_text);
        _audioOnlyCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_audioOnlyCb, true);

        _videoOnlyCb.setTitle("视频模式");
        _videoOnlyCb.setSubtitle("勾选后默认不启动音频");
        _videoOnlyCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_videoOnlyCb, false);

        _saveInternalCb.setTitle(R.string.save_internal_title);
        _saveInternalCb.setSubtitle(R.string.save_internal_text);
        _saveInternalCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_saveInternalCb, !FeatureFlags.isInternalStorageOnly());

        _autoUploadCb.setTitle(R.string.auto_upload_title);
        _autoUploadCb.setSubtitle(R.string.auto_upload_text);
        _autoUploadCb.setSwitchChangedListener(switchChangedListener);
        // Auto-upload is offered only when cloud upload is supported and cloud is enabled for the
        // account. Its mobile-data sub-row is shown or hidden later by updateUploadRows.
        ViewUtils.setVisible(_autoUploadCb, FeatureFlags.isCloudUploadSupported() && AccountSession.isCloudEnabled());

        _uploadUseMobileData.setTitle(R.string.upload_use_mobile_data_title);
        _uploadUseMobileData.setSubtitle(R.string.upload_use_mobile_data_text);
        _uploadUseMobileData.setSwitchChangedListener(switchChangedListener);

        ViewUtils.setVisible(_deviceNick, false); // Hide device nick row
        _hdVideoCb.setTitle(R.string.hd_video);
        _hdVideoCb.setSubtitle(R.string.hd_video_text);
        _hdVideoCb.setSwitchChangedListener(switchChangedListener);
        _hdVideoCb.setPlanIcon(billingManager.getPlanIcon(BillingManager.getHdPlan()));
        ViewUtils.setVisible(_hdVideoCb, true);

        // The HD row is highlighted only when the launching intent carried key_hd_flash.
        if (hdFlashExtra) {
            blinkHdRow(false);
        }

        _viewLanguage.setText(AccountSession.getLanguage().displayName);

        // When the flag is set, a tap anywhere on these rows is forwarded to the row's own
        // handler. _changeIconCb, _mockLocation, _monitorDeviceCb and the device rows get no such
        // forwarding.
        if (FeatureFlags.needsRowClickListeners()) {
            _privateModeCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _privateModeCb.onRowClicked(v);
                }
            });

            _pwdProtection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _pwdProtection.onRowClicked(v);
                }
            });

            _screenOffCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _screenOffCb.onRowClicked(v);
                }
            });

            _alertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _alertCb.onRowClicked(v);
                }
            });

            _muteAlertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _muteAlertCb.onRowClicked(v);
                }
            });

            _audioOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _audioOnlyCb.onRowClicked(v);
                }
            });

            _videoOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _videoOnlyCb.onRowClicked(v);
                }
            });

            _saveInternalCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _saveInternalCb.onRowClicked(v);
                }
            });

            _autoUploadCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _autoUploadCb.onRowClicked(v);
                }
            });

            _uploadUseMobileData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _uploadUseMobileData.onRowClicked(v);
                }
            });

            _hdVideoCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _hdVideoCb.onRowClicked(v);
                }
            });
        }
    }

    void onPrivateModeChanged(boolean checked) {
        Analytics.logToggle("BUTTON_PRIVATE", checked);
        AccountSession.setPrivateMode(checked);
    }

    void onPwdProtectChanged(boolean checked) {
        if (checked) {
            showPasswordSetupDialog();
        } else {
            // Turning protection off stores an empty PIN. The subtitle is then recomputed from
            // isPinProtected.
            clearPin();
            updatePwdSubtitle();
        }
    }

    /**
     * Reset runs after the new storage choice is saved.
     */
    void onSaveInternalChanged(boolean checked) {
        AccountSession.setSaveInternal(checked);
        ResetUtils.reset();
    }

    void onScreenOffChanged(boolean checked) {
        Analytics.logToggle("BUTTON_SCREEN_OFF", checked);
        AccountSession.setScreenOff(checked);
    }

    void onMonitorDeviceChanged(boolean checked) {
        AccountSession.setMonitorDevice(checked);
    }

    void onUploadMobileDataChanged(boolean checked) {
        // Upload is refreshed only after the new mobile-data choice is stored.
        AccountSession.setUploadUseMobileData(checked);
        UploadManager.refresh(false);
    }

    void onVideoOnlyChanged(boolean checked) {
        Analytics.logToggle("BUTTON_VIDEO_ONLY", checked);
        AccountSession.setVideoOnly(checked);
    }

    void updatePwdSubtitle() {
        _pwdProtection.setSubtitle(AccountSession.isPinProtected() ? R.string.reset_app_lock
                : R.string.access_control_sub);
    }

    void updateBuyButtons() {
        // A buy button shows while its feature key is not unlocked.
        _privateModeCb.setBuyButtonVis(!billingManager.isUnlocked("c_prt"));
        _pwdProtection.setBuyButtonVis(!billingManager.isUnlocked("c_pinp"));
        _hdVideoCb.setBuyButtonVis(!billingManager.isUnlocked("c_hd"));
        _screenOffCb.setBuyButtonVis(!billingManager.isUnlocked("c_scr"));
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        AppLog.debug("SettingsFragment.onActivityResult %d, %d", reqCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onPrepareContent, which uses this flag to decide whether to start the HD row
        // highlight.
        hdFlashExtra = getIntent().getBooleanExtra("key_hd_flash", false);
        onPrepareContent();
        setupDebugRows();
        // Registered after the views are prepared, so event handlers can touch the rows.
        EventDispatcher.register(eventListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this activity's views after
        // teardown starts.
        EventDispatcher.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_settings;
    }

    /**
     * The language choice is applied only when Set is pressed.
     */
    @OnClick(R.id.language_layout)
    public void onLanguageClick() {
        final AlertDialogBuilder builder = DialogFactory.createDialog(this);
        final LanguageOptionsView languageView = new LanguageOptionsView(this);
        builder.setTitle(R.string.changeTheLanguage);
        builder.setCustomView(languageView, 0);
        builder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                languageView.applySelection();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.showFor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on resume as well as on billing and device events, so buy buttons reflect a
        // purchase made elsewhere.
        updateBuyButtons();
        // Switches are re-read on every resume because the stored settings can change while this
        // screen is in the background.
        refreshSwitches();
        onAccountChanged();
        refreshMonitorState();
    }

    void blinkHdRow(final boolean toggle) {
        // The first step, with toggle false, waits 1000 ms and paints the highlight colour. Each
        // following step waits 300 ms and paints white.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _hdVideoCb.setRowBackgroundColor(ResourceUtils.getColor(toggle ? R.color.text_white : R.color.tip_flash_color));
                blinkHdRow(true);
            }
        }, toggle ? 300L : 1000L);
    }

    void setupDebugRows() {
        // Outside debug mode the mock-location and monitor rows get no title and no listener, and
        // their visibility is left as inflated.
        if (!AppFeatureFlags.debugMode) {
            return;
        }

        _mockLocation.setTitle(R.string.setting_mock_location);
        _mockLocation.setSubtitle(R.string.setting_mock_location_text);
        _mockLocation.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_mockLocation, AppFeatureFlags.debugMode);

        _monitorDeviceCb.setTitle(R.string.setting_monitor);
        _monitorDeviceCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisible(_monitorDeviceCb, AppFeatureFlags.debugMode);
    }

    void refreshMonitorState() {
        // Same guard as setupDebugRows, since the monitor row is only set up in debug mode.
        if (!AppFeatureFlags.debugMode) {
            return;
        }

        _monitorDeviceCb.setChecked(AccountSession.isMonitorDevice());
    }

    void onAlarmModeChanged(boolean checked) {
        Analytics.logToggle("BUTTON_ALARM_MODE", checked);
        AccountSession.setAlarmMode(checked);
    }

    void onHdVideoChanged(boolean checked) {
        Analytics.logToggle("BT_HD_VIDEO", checked);
        // Quality is applied after the new HD flag is stored.
        AccountSession.setHdVideo(checked);

        ((VieApplication) getApplication()).applyVideoQuality();
    }

    void onMuteAlertChanged(boolean checked) {
        Analytics.logToggle("BUTTON_MUTE_NOTIF", checked);
        AccountSession.setMuteNotif(checked);
    }

    void onAudioOnlyChanged(boolean checked) {
        Analytics.logToggle("BUTTON_AUDIO_ONLY", checked);
        AccountSession.setAudioOnly(checked);
    }

    /**
     * The flag is stored before the upload service is started or stopped. The dependent rows are
     * updated last.
     */
    void onAutoUploadChanged(boolean checked) {
        AccountSession.setAutoUpload(checked);

        if (checked) {
            UploadManager.start();
        } else {
            UploadManager.stop(ResourceUtils.getContext());
        }

        updateUploadRows();
    }

    void onAccountChanged() {
    }
}
