package com.quarinor.main.me;

import android.view.View;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;
import com.veltazo.main.settings.CheckedTextRow;

/**
 * Binds AdvancedSettingsActivity's rows and the language row's click. Each required lookup throws
 * if the id is missing from the layout or the view has another type.
 */
public class AdvancedSettingsActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    private AdvancedSettingsActivity target;

    private View languageLayoutView;

    public AdvancedSettingsActivity_ViewBinding(final AdvancedSettingsActivity target, View source) {
        super(target, source);
        this.target = target;

        target._uploadUseMobileData = Utils.findRequiredViewAsType(source, R.id.upload_use_mobile_data, "field '_uploadUseMobileData'", CheckedTextRow.class);
        target._pwdProtection = Utils.findRequiredViewAsType(source, R.id.pwd_protect_cb, "field '_pwdProtection'", CheckedTextRow.class);
        target._privateModeCb = Utils.findRequiredViewAsType(source, R.id.private_mode_cb, "field '_privateModeCb'", CheckedTextRow.class);
        target._screenOffCb = Utils.findRequiredViewAsType(source, R.id.screen_off_cb, "field '_screenOffCb'", CheckedTextRow.class);
        target._autoUploadCb = Utils.findRequiredViewAsType(source, R.id.auto_upload, "field '_autoUploadCb'", CheckedTextRow.class);
        target._hdVideoCb = Utils.findRequiredViewAsType(source, R.id.hd_video_cb, "field '_hdVideoCb'", CheckedTextRow.class);
        target._saveInternalCb = Utils.findRequiredViewAsType(source, R.id.save_internal, "field '_saveInternalCb'", CheckedTextRow.class);
        target._alertCb = Utils.findRequiredViewAsType(source, R.id.alert_cb, "field '_alertCb'", CheckedTextRow.class);
        target._changeIconCb = Utils.findRequiredViewAsType(source, R.id.change_icon_cb, "field '_changeIconCb'", CheckedTextRow.class);
        target._muteAlertCb = Utils.findRequiredViewAsType(source, R.id.mute_alert_cb, "field '_muteAlertCb'", CheckedTextRow.class);
        target._audioOnlyCb = Utils.findRequiredViewAsType(source, R.id.audio_only_cb, "field '_audioOnlyCb'", CheckedTextRow.class);
        target._videoOnlyCb = Utils.findRequiredViewAsType(source, R.id.video_only_cb, "field '_videoOnlyCb'", CheckedTextRow.class);
        target._monitorDeviceCb = Utils.findRequiredViewAsType(source, R.id.monitor_device_cb, "field '_monitorDeviceCb'", CheckedTextRow.class);
        target._mockLocation = Utils.findRequiredViewAsType(source, R.id.mock_location, "field '_mockLocation'", CheckedTextRow.class);
        target._deviceNick = Utils.findRequiredViewAsType(source, R.id.device_nick, "field '_deviceNick'", CheckedTextRow.class);
        target._deviceInfo = Utils.findRequiredViewAsType(source, R.id.device_info, "field '_deviceInfo'", CheckedTextRow.class);
        target._viewLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field '_viewLanguage'", TextView.class);
        target._trialText = Utils.findRequiredViewAsType(source, R.id.trial_text, "field '_trialText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.language_layout, "method 'onLanguageClick'");
        languageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLanguageClick();
            }
        });
    }

    @Override
    public void unbind() {
        AdvancedSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._uploadUseMobileData = null;
        target._pwdProtection = null;
        target._privateModeCb = null;
        target._screenOffCb = null;
        target._autoUploadCb = null;
        target._hdVideoCb = null;
        target._saveInternalCb = null;
        target._alertCb = null;
        target._changeIconCb = null;
        target._muteAlertCb = null;
        target._audioOnlyCb = null;
        target._videoOnlyCb = null;
        target._monitorDeviceCb = null;
        target._mockLocation = null;
        target._deviceNick = null;
        target._deviceInfo = null;
        target._viewLanguage = null;
        target._trialText = null;

        languageLayoutView.setOnClickListener(null);
        languageLayoutView = null;
        super.unbind();
    }
}
