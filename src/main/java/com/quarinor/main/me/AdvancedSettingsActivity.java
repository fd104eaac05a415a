/*
 * Runs the advanced settings screen, where each row is a CheckedTextRow whose switch changes go
 * through one shared listener that picks an onXChanged method by the switch's tag. Those methods
 * write the value to Preference and sometimes log analytics or call RecordingManager or
 * CloudManager. onCreate reads the HD-flash extra, builds the rows, adds debug rows and registers
 * an event subscriber. onResume re-reads Preference and billing state into the rows, and onDestroy
 * unregisters and cancels pending posts. Turning PIN protection on opens a two-field PIN dialog
 * that stores the PIN only when both entries match.
 */
package com.quarinor.main.me;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.base.AppConstants;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.main.settings.CheckedTextRow;
import com.veltazo.main.view.LanguageOptionsView;
import com.veltazo.storage.CloudManager;
import com.veltazo.storage.event.CloudLoginEvent;
import com.veltazo.storage.event.CloudTokenRefreshEvent;
import com.veltazo.ui.CustomPwdView;

import app.analytics.AppAnalytics;
import app.ringtone.ConfirmDialog;
import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;
import events.EventBus;
import events.SettingsChangedEvent;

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

    /**
     * These two debug rows are only set up, and only shown, when AppConstants.showFlag is true.
     */
    @BindView(R.id.monitor_device_cb) CheckedTextRow _monitorDeviceCb;
    @BindView(R.id.mock_location) CheckedTextRow _mockLocation;

    /**
     * The nickname row is hidden in onContentReady.
     */
    @BindView(R.id.device_nick) CheckedTextRow _deviceNick;
    @BindView(R.id.device_info) CheckedTextRow _deviceInfo;

    @BindView(R.id.tv_current_language) TextView _viewLanguage;
    @BindView(R.id.trial_text) TextView _trialText;

    /**
     * billingManager has no field initializer, so the singleton assigned here is not overwritten
     * by field initialization.
     */
    public AdvancedSettingsActivity() {
        billingManager = PurchaseManager.getInstance();
    }

    private PurchaseManager billingManager;

    /**
     * Filled from the "key_hd_flash" intent extra in onCreate, before onContentReady reads it to
     * decide whether to start the HD row blink.
     */
    private boolean hdFlashExtra = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity, so the
     * blink Runnables run on that thread; onDestroy drops all of its pending posts.
     */
    private Handler handler = new Handler();

    /**
     * One listener is shared by every row, so a new row needs its own case here as well as a
     * setSwitchChangedListener call.
     */
    CompoundButton.OnCheckedChangeListener switchChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean checked) {
            // The tag is unboxed to int, so a switch with a null tag throws and one with a
            // non-Integer tag fails the cast; a tag with no matching case is ignored. For example,
            // a tag equal to R.id.hd_video_cb routes to onHdVideoChanged.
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
                    // This app has no mock location provider, so the debug switch sets nothing.
                    break;
                case R.id.monitor_device_cb:
                    onMonitorDeviceChanged(checked);
                    break;
                case R.id.change_icon_cb:
                    // The icon choice is not stored in Preference; refreshSwitches reads it back
                    // from the PackageManager state of the entry alias.
                    Navigator.setEntryActivityEnabled(checked);
                    break;
            }
        }
    };

    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so these handlers can fire
     * only while the activity exists.
     */
    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(SettingsChangedEvent event) {
            // Re-reads every stored switch so that changes made elsewhere show up here.
            refreshSwitches();
        }

        public void onEventMainThread(PurchaseManager.SubscriptionChangedEvent event) {
            updateBuyButtons();
        }

        public void onEventMainThread(CloudLoginEvent event) {
            // CloudManager posts this once the cloud copy is on, so it always counts as success.
            Preference.setAutoUpload(true);

            // The null check skips the row update when the row field is not bound, but the stored
            // flag and the toast still apply.
            if (_autoUploadCb != null) {
                _autoUploadCb.setChecked(true);
                updateUploadRows();
            }
            BaseApplication.showToastRes(R.string.cloud_login_success);
        }

        public void onEventMainThread(CloudTokenRefreshEvent event) {
            if (_autoUploadCb != null) {
                // Only re-syncs the row with whatever is stored; no Preference value is written
                // here.
                _autoUploadCb.setChecked(Preference.isAutoUpload());
                updateUploadRows();
            }
        }

        // SKU data can arrive after onResume, so the buy buttons are recomputed when it does.
        public void onEventMainThread(PurchaseManager.SkuMapUpdatedEvent event) {
            updateBuyButtons();
        }

        public void onEventMainThread(UserNameHelper.JidHolder event) {
            // Only name events for this device matter. jid must be non-null here or equals
            // throws.
            if (event.jid.equals(ViewerApplication.getLoginJid())) {
                onAccountChanged();
            }
        }
    };

    /**
     * Builds a dialog with two PIN fields. OK stays disabled until both fields report complete
     * input, and the PIN is stored only when the two entries are equal.
     */
    private void showPasswordSetupDialog() {
        final ConfirmDialog builder = new ConfirmDialog(this, R.style.dialog_vbrook);
        final View v = View.inflate(this, R.layout.view_password_protection, null);

        final CustomPwdView pwdView = (CustomPwdView) v.findViewById(R.id.password);
        final CustomPwdView confirmView = (CustomPwdView) v.findViewById(R.id.password_confirm);
        pwdView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                // Each field marks itself complete, and OK is enabled only once the other field is
                // also complete, so the two fields can be finished in either order.
                pwdView.setInputComplete(true);

                if (confirmView.getInputComplete()) {
                    builder.enableNegative();
                }

                // Focus always moves on to the confirm field after the first PIN is entered.
                confirmView.requestFocus();
            }

            @Override
            public void onInputCleared() {
                // Clearing either field turns OK off again until both are complete.
                builder.disableNegative();
            }
        });

        confirmView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onInputComplete() {
                confirmView.setInputComplete(true);

                if (pwdView.getInputComplete()) {
                    builder.enableNegative();
                    // Input is finished only when the first field is already complete too.
                    confirmView.finishInput();
                }
            }

            @Override
            public void onInputCleared() {
                builder.disableNegative();
            }
        });

        // The hint is written only on a mismatch and is not cleared by a later edit.
        final TextView errHint = (TextView) v.findViewById(R.id.err_hint);

        builder.setPaddedContent(v, 0);
        builder.setTitle(R.string.setup_pin_code);
        builder.setCancelable(true);
        // Backing out leaves no PIN stored, so the row's switch is put back to off to match.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyboard();
                _pwdProtection.setChecked(false);
            }
        });

        // The OK label sits on the negative button (as in the tutorial PIN dialog), so enabling
        // or disabling the negative button gates confirmation.
        builder.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On a mismatch the method returns before anything is saved or dismissed. For
                // example, 1234 against 1243 only shows the hint.
                if (!pwdView.getText().equals(confirmView.getText())) {
                    errHint.setText(R.string.pin_code_not_match);
                    return;
                }

                Preference.setPinCode(pwdView.getText());
                // Runs after the PIN is stored, so the subtitle reads the new protected state.
                updatePwdSubtitle();
                hideKeyboard();

                dialog.dismiss();
                // Setting a PIN also turns notification muting on, and refreshSwitches then shows
                // the mute row checked and re-reads the PIN row.
                onMuteAlertChanged(true);
                refreshSwitches();
            }
        });
        // OK stays disabled until both PIN fields are complete
        builder.disableNegative();
        // The Cancel label sits on the positive button, and it undoes the switch just as backing
        // out does.
        builder.setPositiveButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _pwdProtection.setChecked(false);
                hideKeyboard();
                dialog.dismiss();
            }
        });
        DeviceInfo.setAdjustPanDialog(builder);
        builder.show();
    }

    /**
     * This sets each row's switch from Preference. The change-icon, mock-location and monitor
     * rows are not covered here.
     */
    private void refreshSwitches() {
        // Each switch is set from its stored Preference value, so this can be called again at any
        // time, as onResume and the settings event do.
        _privateModeCb.setChecked(Preference.isPrivateMode());
        _pwdProtection.setChecked(Preference.isPinProtected());
        _alertCb.setChecked(Preference.isAlarmMode());
        _screenOffCb.setChecked(Preference.isScreenOff());
        _audioOnlyCb.setChecked(Preference.isAudioOnly());
        _videoOnlyCb.setChecked(Preference.isVideoOnly());
        _muteAlertCb.setChecked(Preference.isMuteNotif());
        _saveInternalCb.setChecked(Preference.isSaveInternal());
        _autoUploadCb.setChecked(Preference.isAutoUpload());
        _uploadUseMobileData.setChecked(Preference.isUploadUseMobileData());
        _hdVideoCb.setChecked(Preference.isHdVideo());
        // Only an explicitly enabled alias counts as checked. If the alias was never set,
        // PackageManager returns COMPONENT_ENABLED_STATE_DEFAULT, which is not ENABLED, so the
        // switch shows off.
        _changeIconCb.setChecked(getPackageManager().getComponentEnabledSetting(new ComponentName(this,
                "com.quarinor.activity.EntryActivityAlias")) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        // Runs after the auto-upload switch is set so the dependent row follows the stored flag.
        updateUploadRows();
    }

    private void clearPin() {
        // Storing an empty PIN is how protection is turned off; updatePwdSubtitle then reads the
        // result through isPinProtected.
        Preference.setPinCode("");
    }

    /**
     * The mobile-data row and the divider below the auto-upload row are shown only while auto
     * upload is stored as on.
     */
    private void updateUploadRows() {
        ViewUtils.setVisibleOrGone(_uploadUseMobileData, Preference.isAutoUpload());
        _autoUploadCb.setDividerVis(Preference.isAutoUpload());
    }

    /**
     * Sets titles, subtitles, listeners, plan icons and visibility for each row once; switch
     * states are filled in later by refreshSwitches from onResume.
     */
    @Override
    protected void onContentReady() {
        setTitle(R.string.me_settings);
        _privateModeCb.setTitle(R.string.private_mode);
        _privateModeCb.setSubtitle(R.string.private_mode_text);
        _privateModeCb.setSwitchChangedListener(switchChangedListener);
        _privateModeCb.setPlanIcon(billingManager.getDrawableResId(2));

        _pwdProtection.setTitle(R.string.access_control);
        updatePwdSubtitle();
        _pwdProtection.setSwitchChangedListener(switchChangedListener);
        _pwdProtection.setPlanIcon(billingManager.getDrawableResId(2));

        _changeIconCb.setTitle(R.string.changeIcon);
        _changeIconCb.setSwitchChangedListener(switchChangedListener);
        _changeIconCb.setSubtitle(getString(R.string.changeIconDetail
                , getString(R.string.assistant)));
        _changeIconCb.setPlanIcon(billingManager.getDrawableResId(3));
        // The icon swap is the launcher alias, which the station build does not offer.
        ViewUtils.setVisibleOrGone(_changeIconCb, !DeviceInfo.supportsMultiCamera());

        _screenOffCb.setTitle(R.string.screen_off_mode);
        _screenOffCb.setSwitchChangedListener(switchChangedListener);
        _screenOffCb.setSubtitle(R.string.screen_off_mode_local);
        _screenOffCb.setPlanIcon(billingManager.getDrawableResId(5));

        _alertCb.setTitle(R.string.enable_alarm_mode);
        _alertCb.setSubtitle(R.string.alarm_mode_text);
        _alertCb.setSwitchChangedListener(switchChangedListener);
        // A station build is itself the alarm, so it has no alarm-mode row.
        ViewUtils.setVisibleOrGone(_alertCb, !DeviceInfo.supportsMultiCamera());

        _muteAlertCb.setTitle(R.string.mute_notif);
        _muteAlertCb.setSubtitle(R.string.mute_notif_text);
        _muteAlertCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisibleOrGone(_muteAlertCb, true);

        _audioOnlyCb.setTitle(R.string.audio_only_mode);
        _audioOnlyCb.setSubtitle(R.string.audio_only_mode_text);
        _audioOnlyCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisibleOrGone(_audioOnlyCb, true);

        _videoOnlyCb.setTitle("视频模式");
        _videoOnlyCb.setSubtitle("勾选后默认不启动音频");
        _videoOnlyCb.setSwitchChangedListener(switchChangedListener);
        // The video-only row gets a listener but is always hidden.
        ViewUtils.setVisibleOrGone(_videoOnlyCb, false);

        _saveInternalCb.setTitle(R.string.save_internal_title);
        _saveInternalCb.setSubtitle(R.string.save_internal_text);
        _saveInternalCb.setSwitchChangedListener(switchChangedListener);
        // From API 29 on (scoped storage) recordings can only be kept in the app's own storage.
        ViewUtils.setVisibleOrGone(_saveInternalCb, DeviceInfo.belowApi29);

        _autoUploadCb.setTitle(R.string.auto_upload_title);
        _autoUploadCb.setSubtitle(R.string.auto_upload_text);
        _autoUploadCb.setSwitchChangedListener(switchChangedListener);
        // The auto-upload row appears only when both the feature check and the cloud setting are
        // true.
        ViewUtils.setVisibleOrGone(_autoUploadCb, DeviceInfo.isFeatureEnabled() && Preference.isCloudEnabled());

        _uploadUseMobileData.setTitle(R.string.upload_use_mobile_data_title);
        _uploadUseMobileData.setSubtitle(R.string.upload_use_mobile_data_text);
        // This row's visibility is not set here; updateUploadRows decides it from the stored
        // auto-upload flag.
        _uploadUseMobileData.setSwitchChangedListener(switchChangedListener);

        ViewUtils.setVisibleOrGone(_deviceNick, false); // Hide device nick row
        _hdVideoCb.setTitle(R.string.hd_video);
        _hdVideoCb.setSubtitle(R.string.hd_video_text);
        _hdVideoCb.setSwitchChangedListener(switchChangedListener);
        _hdVideoCb.setPlanIcon(billingManager.getDrawableResId(PurchaseManager.getTypeId()));
        ViewUtils.setVisibleOrGone(_hdVideoCb, true);

        // Starts the HD row blink when the activity was opened with the HD-flash extra set.
        if (hdFlashExtra) {
            blinkHdRow(false);
        }

        // Shows the stored language's value as the current-language label.
        _viewLanguage.setText(Preference.getLanguage().value);

        // When the flag is set, a tap anywhere on these rows is forwarded to the row's own
        // handler. _changeIconCb, _mockLocation, _monitorDeviceCb and the device rows get no such
        // forwarding.
        // Rows are reached by focus on a TV, so a tap on the row is forwarded there.
        if (DeviceInfo.isTv()) {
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
        AppAnalytics.logEnabledEvent("BUTTON_PRIVATE", checked);
        Preference.setPrivateMode(checked);
    }

    /**
     * Turning the switch on only opens the dialog; protection exists once OK stores a matching
     * PIN.
     */
    void onPwdProtectChanged(boolean checked) {
        if (checked) {
            showPasswordSetupDialog();
        } else {
            clearPin();
            updatePwdSubtitle();
        }
    }

    void onSaveInternalChanged(boolean checked) {
        // The preference is written before the reload, so RecordingManager reloads with the new
        // storage choice.
        Preference.setSaveInternal(checked);
        RecordingManager.getInstance().resetAndLoad();
    }

    void onScreenOffChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BUTTON_SCREEN_OFF", checked);
        Preference.setScreenOff(checked);
    }

    void onMonitorDeviceChanged(boolean checked) {
        Preference.setMonitorDevice(checked);
    }

    void onUploadMobileDataChanged(boolean checked) {
        // The new setting is stored before the cloud refresh so that the refresh can use it.
        Preference.setUploadUseMobileData(checked);
        RecordingManager.getInstance().refreshCloud();
    }

    void onVideoOnlyChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BUTTON_VIDEO_ONLY", checked);
        Preference.setVideoOnly(checked);
    }

    void updatePwdSubtitle() {
        // The subtitle reflects the stored PIN state, not the switch, so it is correct even while
        // the dialog is open.
        _pwdProtection.setSubtitle(Preference.isPinProtected() ? R.string.reset_app_lock
                : R.string.access_control_sub);
    }

    void updateBuyButtons() {
        // A row shows its buy button when its SKU is not valid for this account; this runs on
        // resume and on subscription or SKU map events.
        _privateModeCb.setBuyButtonVis(!billingManager.isSkuValid("c_prt"));
        _pwdProtection.setBuyButtonVis(!billingManager.isSkuValid("c_pinp"));
        _hdVideoCb.setBuyButtonVis(!billingManager.isSkuValid("c_hd"));
        _screenOffCb.setBuyButtonVis(!billingManager.isSkuValid("c_scr"));
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        AppLog.logInfo("SettingsFragment.onActivityResult %d, %d", reqCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hdFlashExtra = getIntent().getBooleanExtra("key_hd_flash", false);
        onContentReady();
        setupDebugRows();
        EventBus.register(eventListener);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(eventListener);
        // The null token removes every pending Runnable, which ends the HD blink chain that
        // otherwise keeps reposting itself.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advanced_settings;
    }

    @OnClick(R.id.language_layout)
    public void onLanguageClick() {
        final ConfirmDialog builder = DialogFactory.createDefaultDialog(this);
        final LanguageOptionsView languageView = new LanguageOptionsView(this);
        builder.setTitle(R.string.changeTheLanguage);
        builder.setPaddedContent(languageView, 0);
        builder.setPositiveButtonRes(R.string.set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                languageView.saveSelectedLanguage();
                dialog.dismiss();
            }
        });
        builder.setNegativeButtonRes(R.string.cancel, null);
        builder.showIfActive(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBuyButtons();
        refreshSwitches();
        onAccountChanged();
        refreshMonitorState();
    }

    /**
     * Each run posts the next one. With false: after 1000 ms the row turns tip_flash_color, then
     * blinkHdRow(true) sets text_white after 300 ms and keeps calling itself with true every 300
     * ms until onDestroy clears the handler.
     */
    void blinkHdRow(final boolean toggle) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _hdVideoCb.setRowBackgroundColor(BaseApplication.resColor(toggle ? R.color.text_white : R.color.tip_flash_color));
                blinkHdRow(true);
            }
        }, toggle ? 300L : 1000L);
    }

    /**
     * Without the flag, the mock-location and monitor rows get no title or listener from this
     * method.
     */
    void setupDebugRows() {
        if (!AppConstants.showFlag) {
            return;
        }

        _mockLocation.setTitle(R.string.setting_mock_location);
        _mockLocation.setSubtitle(R.string.setting_mock_location_text);
        _mockLocation.setSwitchChangedListener(switchChangedListener);
        // The flag is always true at this point, so both debug rows are shown.
        ViewUtils.setVisibleOrGone(_mockLocation, AppConstants.showFlag);

        _monitorDeviceCb.setTitle(R.string.setting_monitor);
        _monitorDeviceCb.setSwitchChangedListener(switchChangedListener);
        ViewUtils.setVisibleOrGone(_monitorDeviceCb, AppConstants.showFlag);
    }

    void refreshMonitorState() {
        // Uses the same flag as setupDebugRows, so the monitor switch is only read back when that
        // row was set up.
        if (!AppConstants.showFlag) {
            return;
        }

        _monitorDeviceCb.setChecked(Preference.isMonitorDevice());
    }

    void onAlarmModeChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BUTTON_ALARM_MODE", checked);
        Preference.setAlarmMode(checked);
    }

    void onHdVideoChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BT_HD_VIDEO", checked);
        // The next video start reads the stored HD flag (MotionMonitor, the call screen).
        Preference.setHdVideo(checked);
    }

    void onMuteAlertChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BUTTON_MUTE_NOTIF", checked);
        Preference.setMuteNotif(checked);
    }

    void onAudioOnlyChanged(boolean checked) {
        AppAnalytics.logEnabledEvent("BUTTON_AUDIO_ONLY", checked);
        Preference.setAudioOnly(checked);
    }

    /**
     * Stores the flag first, then starts or stops the cloud, then updates the dependent rows. A
     * later CloudLoginEvent sets the flag on again and shows a toast.
     */
    void onAutoUploadChanged(boolean checked) {
        Preference.setAutoUpload(checked);

        if (checked) {
            // Starting uses this activity as the context, while disabling uses the application
            // instance.
            CloudManager.startCloud(this);
        } else {
            CloudManager.disableCloud(BaseApplication.getInstance());
        }

        updateUploadRows();
    }

    void onAccountChanged() {
    }
}
