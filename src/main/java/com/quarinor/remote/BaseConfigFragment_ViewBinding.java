/*
 * Binds BaseConfigFragment's rows by id into its fields, wires the invite-call row's click through
 * a debouncing listener, and undoes both on unbind. Binding must finish before setupRows reads the
 * fields. Unbind may run only once per binding: it clears target, and a second call throws.
 */
package com.quarinor.remote;

import android.view.View;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.main.settings.CheckedTextRow;
import com.quarinor.view.MeListItem;

public class BaseConfigFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is how a repeated unbind is
     * detected.
     */
    private BaseConfigFragment target;
    /**
     * Kept only so unbind can detach the click listener installed here.
     */
    private View inviteCallView;

    public BaseConfigFragment_ViewBinding(BaseConfigFragment baseConfigFragment, View configView) {
        target = baseConfigFragment;

        // Each lookup fails when the id is missing from the view tree or the view is of another
        // type, and the quoted text names the field in that error.
        baseConfigFragment._ring = Utils.findRequiredViewAsType(configView, R.id.ring, "field '_ring'", MeListItem.class);
        baseConfigFragment._detection = Utils.findRequiredViewAsType(configView, R.id.control_detection, "field '_detection'", MeListItem.class);
        baseConfigFragment._motionDetection = Utils.findRequiredViewAsType(configView, R.id.control_motion_detection, "field '_motionDetection'", MeListItem.class);
        baseConfigFragment._soundDetection = Utils.findRequiredViewAsType(configView, R.id.control_sound_detection, "field '_soundDetection'", MeListItem.class);
        baseConfigFragment._geofencingView = Utils.findRequiredViewAsType(configView, R.id.geofencing, "field '_geofencingView'", MeListItem.class);
        baseConfigFragment._location = Utils.findRequiredViewAsType(configView, R.id.control_location, "field '_location'", MeListItem.class);
        baseConfigFragment._alertCb = Utils.findRequiredViewAsType(configView, R.id.alert_cb, "field '_alertCb'", CheckedTextRow.class);
        baseConfigFragment._muteAlertCb = Utils.findRequiredViewAsType(configView, R.id.mute_alert_cb, "field '_muteAlertCb'", CheckedTextRow.class);

        // This row needs both a field and a click handler. It is looked up as a plain View first,
        // then cast for the field, and the uncast reference is kept for the listener.
        View inviteCallCbView = Utils.findRequiredView(configView, R.id.invitecall_cb, "field '_inviteCallCb' and method 'onInviteCallCbClick'");
        baseConfigFragment._inviteCallCb = Utils.castView(inviteCallCbView, R.id.invitecall_cb, "field '_inviteCallCb'", CheckedTextRow.class);
        inviteCallView = inviteCallCbView;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap
        // reaches onInviteCallCbClick once.
        inviteCallCbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                baseConfigFragment.onInviteCallCbClick();
            }
        });

        baseConfigFragment._changeIconCb = Utils.findRequiredViewAsType(configView, R.id.change_icon_cb, "field '_changeIconCb'", CheckedTextRow.class);
        baseConfigFragment._screenOffCb = Utils.findRequiredViewAsType(configView, R.id.screen_off_cb, "field '_screenOffCb'", CheckedTextRow.class);
        baseConfigFragment._audioOnlyCb = Utils.findRequiredViewAsType(configView, R.id.audio_only_cb, "field '_audioOnlyCb'", CheckedTextRow.class);
        baseConfigFragment._videoOnlyCb = Utils.findRequiredViewAsType(configView, R.id.video_only_cb, "field '_videoOnlyCb'", CheckedTextRow.class);
        baseConfigFragment._privateModeCb = Utils.findRequiredViewAsType(configView, R.id.private_mode_cb, "field '_privateModeCb'", CheckedTextRow.class);
        baseConfigFragment._autoUploadCb = Utils.findRequiredViewAsType(configView, R.id.auto_upload, "field '_autoUploadCb'", CheckedTextRow.class);
        baseConfigFragment._uploadUseMobileData = Utils.findRequiredViewAsType(configView, R.id.upload_use_mobile_data, "field '_uploadUseMobileData'", CheckedTextRow.class);
        baseConfigFragment._pwdProtection = Utils.findRequiredViewAsType(configView, R.id.pwd_protect_cb, "field '_pwdProtection'", CheckedTextRow.class);
        baseConfigFragment._deviceNick = Utils.findRequiredViewAsType(configView, R.id.device_nick, "field '_deviceNick'", CheckedTextRow.class);
        baseConfigFragment._deviceInfo = Utils.findRequiredViewAsType(configView, R.id.device_info, "field '_deviceInfo'", CheckedTextRow.class);
        baseConfigFragment._removeDevice = Utils.findRequiredViewAsType(configView, R.id.remove_device, "field '_removeDevice'", CheckedTextRow.class);
    }

    @Override
    public void unbind() {
        BaseConfigFragment baseConfigFragment = target;
        if (baseConfigFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            // Nulling every field means any use of a row after unbind fails with
            // NullPointerException instead of touching a stale view.
            baseConfigFragment._ring = null;
            baseConfigFragment._detection = null;
            baseConfigFragment._motionDetection = null;
            baseConfigFragment._soundDetection = null;
            baseConfigFragment._geofencingView = null;
            baseConfigFragment._location = null;
            baseConfigFragment._alertCb = null;
            baseConfigFragment._muteAlertCb = null;
            baseConfigFragment._inviteCallCb = null;
            baseConfigFragment._changeIconCb = null;
            baseConfigFragment._screenOffCb = null;
            baseConfigFragment._audioOnlyCb = null;
            baseConfigFragment._videoOnlyCb = null;
            baseConfigFragment._privateModeCb = null;
            baseConfigFragment._autoUploadCb = null;
            baseConfigFragment._uploadUseMobileData = null;
            baseConfigFragment._pwdProtection = null;
            baseConfigFragment._deviceNick = null;
            baseConfigFragment._deviceInfo = null;
            baseConfigFragment._removeDevice = null;

            // Removing the listener drops the view's reference to the fragment.
            inviteCallView.setOnClickListener(null);
            inviteCallView = null;
        }
    }
}
