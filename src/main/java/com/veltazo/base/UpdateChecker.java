/*
 * Holds app-update state in a lazily created singleton: raw version JSON is parsed into
 * versionInfo, which drives isUpdateRequired, the update dialog and the download link.
 * parseVersionJson must run first; while versionInfo is null, the version queries return 0 or
 * false and openUpdateLink does nothing. The remote version the user was last prompted about is
 * saved in app preferences, so an optional update is not offered again for that same version.
 * Changes to the updating flag are broadcast as VersionChangedEvent on the event bus.
 */
package com.veltazo.base;

import static com.veltazo.base.BaseApplication.resString;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.ringtone.ConfirmDialog;
import events.EventBus;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.Navigator;
import app.viewer.helper.ValueUtils;
import com.veltazo.R;
import text.StringUtils;

public class UpdateChecker {

    /**
     * Posted by setUpdating only when the flag actually changes.
     */
    public static class VersionChangedEvent {}
    /**
     * When set through setMessage, replaces the default dialog text.
     */
    String updateMessage;

    private static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public String getCurrentVersionName() {
        String current = "3.8.49";
        // Keeps only the part before the first "-"; for example, "3.8.49-x" becomes "3.8.49".
        if (current.contains("-"))
            current = current.split("-")[0];
        return current;
    }

    JSONObject appConfig;

    protected String getDefaultLink()
    {
        return resString(R.string.app_download_link);
    }

    protected String getUpdateLink() {
        // optString yields "" for a missing key, which falls back to the resource link;
        // versionInfo must be non-null, as openUpdateLink checks.
        String link = versionInfo.optString("link");
        if (StringUtils.isEmpty(link))
            link = getDefaultLink();
        return link;
    }

    protected String getUpdateMessage()
    {
        if (!StringUtils.isEmpty(updateMessage))
            return updateMessage;
        return resString(R.string.app_new_version_warning_details);

    }

    public void openUpdateLink(Context context) {
        if (versionInfo == null)
            return;
        Navigator.openUrl(context, getUpdateLink());
    }

    JSONObject versionInfo;

    boolean isUpdating = false;

    public boolean parseVersionJson(String response) {
        // Empty input clears versionInfo, while malformed JSON is reported and keeps the previous
        // versionInfo.
        if (StringUtils.isEmpty(response)) {
            this.versionInfo = null;
            return false;
        }
        JSONObject json = null;

        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            ErrorReporter.reportError(e);
        }
        if (json == null)
            return false;
        this.versionInfo = json;
        return true;
    }

    public int getRemoteVersionCode()
    {
        if (versionInfo == null)
            return 0;
        // A missing "v" gives 0.
        return versionInfo.optInt("v");
    }

    public String getFormattedVersion()
    {
        int version = getRemoteVersionCode();
        // The code is read as major*1000 + minor*100 + patch; for example, 3849 gives "3.8.49".
        int major = version / 1000;
        int minor = (version % 1000) / 100;
        int patch = version % 100;
        return major + "." + minor + "." + patch;
    }

    public int getMajorVersion(int version) {
        // Drops the last two digits, so 3849 gives 38 and 3901 gives 39.
        return version / 100;
    }

    public void setUpdating(boolean updating) {
        // An unchanged value posts no event.
        if (isUpdating == updating)
            return;
        isUpdating = updating;
        EventBus.post(new VersionChangedEvent());
    }

    public void setMessage(String informUpdateMessage) {
        this.updateMessage = informUpdateMessage;
    }

    public boolean isUpdateRequired() {
        if (versionInfo == null)
        return false;
        int remoteVersion = getRemoteVersionCode();
        // 3849 matches this build's version name 3.8.49, so equal or older remote versions never
        // prompt.
        if (3849 >= remoteVersion)
            return false;

        Boolean requiredUpdate = versionInfo.optBoolean("required");
        // A remote "required" flag forces the prompt every time, regardless of what was shown
        // before.
        if (remoteVersion > 0 && ValueUtils.toBoolean(requiredUpdate))
            return true;

         int shownVersion = getShownVersion();

        // Optional updates prompt only when remoteVersion / 100 exceeds 38 and this exact version
        // was not saved as shown; for example, 3901 prompts until it is saved, while 3860 never
        // does.
        if (getMajorVersion(remoteVersion) > getMajorVersion(3849) &&
                remoteVersion != shownVersion)
            return true;
        return false;
    }

    int getShownVersion()
    {
        // Defaults to 0 when nothing has been saved.
        return Preference.getAppPrefs().getInt("PREF_VERSION_UPDATE_SHOWN", 0);
    }

    void saveShownVersion(int version)
    {
        Preference.putIntPref("PREF_VERSION_UPDATE_SHOWN", version);
    }

    public void showUpdateDialog(final Context context) {

        if (!isUpdateRequired())
            return;

        // Captured here so that both buttons save the version the dialog displayed.
        final int version = this.versionInfo.optInt("v");

        final ConfirmDialog dialog = DialogFactory.createDefaultDialog(context);
        dialog.setTitle(resString(R.string.app_update_available));
        dialog.setTextMessage(resString(R.string.app_version) + " " + getCurrentVersionName() + "<br>"
                + resString(R.string.app_new_version) + " " + getFormattedVersion() +"<br><br>"
                + getUpdateMessage());
        // Opening the link also records the version, so an optional update stops prompting.
        dialog.setNegativeButtonRes(R.string.upgrade_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openUpdateLink(context);
                saveShownVersion(version);
                dialog.dismiss();
            }
        });
        // Required updates get no "maybe later" button, which leaves upgrade as the only button.
        if (!ValueUtils.toBoolean(this.versionInfo.optBoolean("required"))) {
            dialog.setPositiveButtonRes(R.string.maybe_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveShownVersion(version);
                    dialog.dismiss();
                }
            });
        }
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        dialog.showIfActive((Activity) context);
    }

    public void parseConfig(String response) {
        // Same rules as parseVersionJson: empty input clears appConfig, and malformed JSON leaves
        // it unchanged.
        if (StringUtils.isEmpty(response)) {
            this.appConfig = null;
            return;
        }
        JSONObject json = null;

        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            ErrorReporter.reportError(e);
        }
        if (json == null)
            return;
        this.appConfig = json;
    }
}
