/*
 * Resolves and edits the names shown for this device and for its contacts. The local name comes
 * from the stored preference, with RosterManager's device name as the fallback. Display names use
 * the trimmed own nickname for the login jid and the roster nickname for any other jid.
 * showNameDialog lets the user enter a new name, and saveName stores it, tells the roster and
 * posts a JidHolder on the EventBus.
 */
package com.veltazo.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import events.EventBus;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.FileUtils;
import app.viewer.helper.ViewUtils;
import com.veltazo.R;

import text.StringUtils;

import com.veltazo.login.Nickname;

public abstract class UserNameHelper {
  /**
   * Event payload carrying the jid whose name changed; saveName posts one holding the login jid.
   */
  public static class JidHolder {
    public String jid;

    public JidHolder(String jid) {
      this.jid = jid;
    }
  }

  /**
   * Always returns false.
   */
  public static boolean isSupported()
  {
      return false;
  }

  public static String getLocalName() {
    String customName = Preference.getDefaultValue();
    if (StringUtils.isEmpty(customName)) {
      customName = RosterManager.getInstance().getDeviceName();
    }
    return customName;
  }

  /** The path prefix followed by this device's name (this phone's own recordings are named after it). */
  public static String appendUserName(String prefix) {
    return prefix + getLocalName();
  }

  /**
   * A null jid is reported to ErrorReporter and yields an empty string; any jid other than the
   * login jid gets its roster nickname passed through Nickname.trimLastChar.
   */
  public static String getDisplayName(String jid) {
    if (jid == null) {
      ErrorReporter.reportError(new IllegalArgumentException("jid should NOT be null"));
      return "";
    }
    return (jid.equals(ViewerApplication.getLoginJid())) ? Nickname.getTrimmedNickname() :
        Nickname.trimLastChar(RosterManager.getInstance().getNickname(jid));
  }

  public static String getSanitizedDisplayName(String jid) {
    String name = getDisplayName(jid);
    return sanitizeName(name);
  }

  /**
   * Turns each whitespace character and each underscore into a hyphen; "My cam_1" becomes
   * "My-cam-1".
   */
  public static String sanitizeName(String name) {
      name = name.replaceAll("\\s", "-");

      name = name.replaceAll("_", "-");
      return name;
  }

  /**
   * True only for strings of exactly 8 characters that start with "Dev", such as "Dev12345".
   */
  public static boolean isDeviceId(String s) {
    if (s == null) {
      return false;
    }
    boolean isDefaultId = s.startsWith("Dev");
    if ((isDefaultId) && (s.length() == 8)) {
      return true;
    }
    return false;
  }

  static void saveName(String name) {
    Preference.setCustomNick(name);
    RosterManager.getInstance().sendInfoUpdate();
      EventBus.post(new JidHolder(ViewerApplication.getLoginJid()));
  }

  /**
   * The OK label sits on the negative button and Cancel on the positive one. The name is saved
   * only when it differs from the prefilled value, and both closing paths call setAdjustResize.
   * The keyboard is shown after the dialog is requested.
   */
  public static void showNameDialog(Context context) {
    ConfirmDialog builder = DialogFactory.createCancelableDialog(context);
    builder.setTitle(R.string.enter_a_device_name);

    final EditText input = new EditText(context);
    input.setMaxLines(1);

    final String defaultName = Preference.getDefaultValue();

    ViewUtils.setTextKeepCursor(input, defaultName);
    builder.setPaddedContent(input, 0);

    builder.setNegativeButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              String name = input.getText().toString();
              if (!defaultName.equals(name)) {
                  saveName(name);
              }
              dialog.dismiss();
            DeviceInfo.setAdjustResize((Activity) context);
          }
        });
    builder.setPositiveButtonRes(R.string.cancel, null);
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          public void onDismiss(DialogInterface dialog) {
            DeviceInfo.setAdjustResize((Activity) context);
          }
        });
    builder.showIfActive((Activity) context);
    DeviceInfo.showKeyboardDelayed(input);
  }

  /**
   * Appends "&device=" and the URL-encoded roster device name, and the leading & joins it onto a
   * query that already has parameters.
   */
  public static void appendDeviceParam(StringBuilder builder) {
    Preference.getDefaultValue();
      String deviceName = RosterManager.getDeviceName();
      builder.append("&device=" + FileUtils.urlEncode(deviceName));
  }
}
