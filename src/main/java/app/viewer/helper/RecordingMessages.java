/*
 * Exchanges recording notices with other roster devices as commands whose suffix holds a nickname
 * and a user id joined by "::". handleRecordingMessage parses an incoming suffix and drops it when
 * the nickname equals this user's trimmed nickname or backup is inactive. Otherwise it updates
 * unread tracking and posts a RecordingEvent or DeleteRecordingEvent on EventBus.
 * sendRecordingMessage sends a command with its content to each roster device that is known and
 * not active.
 */
package app.viewer.helper;

import events.DeleteRecordingEvent;
import events.EventBus;
import events.RecordingEvent;

import android.text.TextUtils;

import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.base.RosterManager;
import com.veltazo.login.Nickname;
import com.veltazo.main.devices.Device;
import com.veltazo.storage.DeviceUnreadTracker;
import com.veltazo.storage.UnreadManager;

import java.util.Set;

public abstract class RecordingMessages {

    public static void handleRecordingMessage(String remoteJid, String command, String suffix) {
        AppLog.logInfo("handleRecordingMessage --> %s", command, suffix);
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(suffix)) {
            return;
        }

        AppLog.logInfo("receiveMessage --> %s , %s", command, suffix);
        String[] tokens = suffix.split("::");
        // A suffix without "::" yields one token and is ignored. "den::42" gives nickname "den"
        // and user id "42", and any further tokens are unused.
        if (tokens.length <= 1) {
            return;
        }

        String nickname = tokens[0];
        String userId = tokens[1];
        if (Nickname.getTrimmedNickname().equals(nickname)) {
            return;
        }

        if (!Preference.isBackupActive()) {
            return;
        }

        // Only new recordings mark unread: UnreadManager for regular ones and DeviceUnreadTracker
        // for location ones. Any other command does nothing.
        switch (command) {
            case "new_recording":
                UnreadManager.getInstance().markUnread(userId);
                EventBus.post(new RecordingEvent("new_recording::", userId));
                break;
            case "delete_recording":
                EventBus.post(new DeleteRecordingEvent("delete_recording::", userId));
                break;
            case "new_loc_recording":
                DeviceUnreadTracker.getInstance().markUnread(userId);
                EventBus.post(new RecordingEvent("new_loc_recording::", userId));
                break;
            case "delete_loc_recording":
                EventBus.post(new DeleteRecordingEvent("delete_loc_recording::", userId));
                break;
        }
    }

    public static void sendRecordingMessage(String cmd, String content) {
        AppLog.logInfo("sendMessage --> %s , %s", cmd, content);
        Set<String> remoteJidList = RosterManager.getInstance().getJids();
        for (String jid : remoteJidList) {
            Device info = RosterManager.getInstance().getDevice(jid);
            // Jids with no device are skipped, as are devices whose isActive returns true.
            if (info != null && !info.isActive()) {
                RemoteCommand.sendCommandWithSuffix(jid, cmd, content);
            }
        }
    }
}
