/*
 * Connects BaseConfigFragment's annotated fields to views found by id in the fragment's view, and
 * wires the invite-call row's click to the fragment's onInviteCallCbClick. The constructor does
 * every lookup at once, so a layout that lacks any of these ids, or holds a view of another type
 * there, fails binding immediately with an IllegalStateException naming the field. unbind reverses
 * this: it nulls every field, detaches the click listener and refuses a second call.
 */
package com.veltazo.remote;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;
import com.veltazo.main.settings.CheckedTextRow;
import com.veltazo.view.MeListItem;

public class BaseConfigFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private BaseConfigFragment target;

  /**
   * Kept only so that unbind can remove the click listener installed here.
   */
  private View inviteCallView;

  public BaseConfigFragment_ViewBinding(final BaseConfigFragment target, View source) {
    this.target = target;

    View view;
    // Each row is typed as MeListItem or CheckedTextRow; a view of any other class at that id
    // fails here.
    target._ring = Utils.findRequiredViewAsType(source, R.id.ring, "field '_ring'", MeListItem.class);
    target._detection = Utils.findRequiredViewAsType(source, R.id.detection, "field '_detection'", MeListItem.class);
    target._motionDetection = Utils.findRequiredViewAsType(source, R.id.motion_detection, "field '_motionDetection'", MeListItem.class);
    target._soundDetection = Utils.findRequiredViewAsType(source, R.id.sound_detection, "field '_soundDetection'", MeListItem.class);
    target._geofencingView = Utils.findRequiredViewAsType(source, R.id.geofencing, "field '_geofencingView'", MeListItem.class);
    target._location = Utils.findRequiredViewAsType(source, R.id.location, "field '_location'", MeListItem.class);
    target._alertCb = Utils.findRequiredViewAsType(source, R.id.alert, "field '_alertCb'", CheckedTextRow.class);
    target._muteAlertCb = Utils.findRequiredViewAsType(source, R.id.mute_all_devices, "field '_muteAlertCb'", CheckedTextRow.class);
    // Fetched as a plain View first because it serves both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.invite_call, "field '_inviteCallCb' and method 'onInviteCallCbClick'");
    target._inviteCallCb = Utils.castView(view, R.id.invite_call, "field '_inviteCallCb'", CheckedTextRow.class);
    inviteCallView = view;
    // DebouncingOnClickListener drops further clicks until its reset, posted to the main thread
    // after the first click, has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInviteCallCbClick();
      }
    });
    target._changeIconCb = Utils.findRequiredViewAsType(source, R.id.change_icon, "field '_changeIconCb'", CheckedTextRow.class);
    target._screenOffCb = Utils.findRequiredViewAsType(source, R.id.screen_off, "field '_screenOffCb'", CheckedTextRow.class);
    target._audioOnlyCb = Utils.findRequiredViewAsType(source, R.id.audio_only, "field '_audioOnlyCb'", CheckedTextRow.class);
    target._videoOnlyCb = Utils.findRequiredViewAsType(source, R.id.video_only, "field '_videoOnlyCb'", CheckedTextRow.class);
    target._privateModeCb = Utils.findRequiredViewAsType(source, R.id.private_mode, "field '_privateModeCb'", CheckedTextRow.class);
    target._autoUploadCb = Utils.findRequiredViewAsType(source, R.id.auto_upload, "field '_autoUploadCb'", CheckedTextRow.class);
    target._uploadUseMobileData = Utils.findRequiredViewAsType(source, R.id.upload_by_mobile_data, "field '_uploadUseMobileData'", CheckedTextRow.class);
    target._pwdProtection = Utils.findRequiredViewAsType(source, R.id.pwd_protection, "field '_pwdProtection'", CheckedTextRow.class);
    target._deviceNick = Utils.findRequiredViewAsType(source, R.id.device_nick, "field '_deviceNick'", CheckedTextRow.class);
    target._deviceInfo = Utils.findRequiredViewAsType(source, R.id.device_info, "field '_deviceInfo'", CheckedTextRow.class);
    target._removeDevice = Utils.findRequiredViewAsType(source, R.id.remove_device, "field '_removeDevice'", CheckedTextRow.class);
  }

  @Override
  public void unbind() {
    BaseConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the fragment once unbound.
    this.target = null;

    target._ring = null;
    target._detection = null;
    target._motionDetection = null;
    target._soundDetection = null;
    target._geofencingView = null;
    target._location = null;
    target._alertCb = null;
    target._muteAlertCb = null;
    target._inviteCallCb = null;
    target._changeIconCb = null;
    target._screenOffCb = null;
    target._audioOnlyCb = null;
    target._videoOnlyCb = null;
    target._privateModeCb = null;
    target._autoUploadCb = null;
    target._uploadUseMobileData = null;
    target._pwdProtection = null;
    target._deviceNick = null;
    target._deviceInfo = null;
    target._removeDevice = null;

    // Removes the debounced listener so the view no longer references this binding or the
    // fragment.
    inviteCallView.setOnClickListener(null);
    inviteCallView = null;
  }
}
