/*
 * Builds, parses and sends text commands through the native ViEAndroidJavaAPIPlayFile interface.
 * Outgoing messages are wrapped as "send <jid> VSKYREMOTE<message>", optionally with "&&&" and a
 * relay jid appended, and parse reverses the wrapping for incoming text. Each send runs on its own
 * new thread, and sends to a name that RosterManager reports as local are dropped.
 */
package com.veltazo.base;

import java.util.Locale;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import app.viewer.helper.AppLog;

import text.StringUtils;

public class RemoteCommand {
    private static final String PREFIX = "VSKYREMOTE";
    private static final String RELAY_SEPARATOR = "&&&";

    public String jid;
    public String message;
    /** The command parse found (the text jid holds), e.g. "ack". */
    public String name;

    public RemoteCommand(String jid, String message) {
        this.jid = jid;
        this.message = message;
    }

    /**
     * Example: jid a@b and message ping give "send a@b VSKYREMOTEping\n".
     */
    public static String buildCommand(String jid, String message) {
        return String.format(Locale.US, "send %s %s%s\n", jid, PREFIX, message);
    }

    public static String buildCommandWithSuffix(String jid, String message, String relayJid) {
        return buildCommand(jid, message + RELAY_SEPARATOR + relayJid);
    }

    public static String getJid() {
        return getCommandResult("jid");
    }

    public static String getCommandResult(String command) {
        return ViEAndroidJavaAPIPlayFile.get().GetByCommand(command);
    }

    /**
     * Text without the prefix gives an object whose fields are all null. Otherwise the rest is
     * split on "&&&", with the first part becoming jid and name and the second, or "" when absent,
     * becoming message. Example: "VSKYREMOTEack&&&r@x" gives jid and name "ack" and message "r@x".
     */
    public static RemoteCommand parse(String cmd) {
        if (!cmd.startsWith(PREFIX)) {
            return new RemoteCommand(null, null);
        }
        cmd = cmd.substring(PREFIX.length());
        String[] parts = cmd.split(RELAY_SEPARATOR);
        String relayJid = parts.length > 1 ? parts[1] : "";
        RemoteCommand command = new RemoteCommand(parts[0], relayJid);
        command.name = parts[0];
        return command;
    }

    public static void sendPing() {
        sendAsync("sendping\n");
    }

    public static void sendPingTo(String jid) {
        sendCommandTo(jid, "ping");
    }

    /**
     * Starts a new thread per call; the log shows only the text before any relay separator.
     */
    public static void sendAsync(final String command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.logInfo("Command: %s", command.split(RELAY_SEPARATOR)[0]);
                ViEAndroidJavaAPIPlayFile.get().SendCommand(command);
            }
        }).start();
    }

    public static void sendCommandTo(String jid, String message) {
        if (RosterManager.isLocalName(jid)) {
            return;
        }
        sendAsync(buildCommand(jid, message));
    }

    public static void sendCommandWithSuffix(String jid, String message, String relayJid) {
        if (RosterManager.isLocalName(jid)) {
            return;
        }
        sendAsync(buildCommandWithSuffix(jid, message, relayJid));
    }

    /**
     * An empty relay sends a bare "setrelay"; otherwise the relay and username follow, separated
     * by spaces.
     */
    public static void setRelay(String relay, String username) {
        if (StringUtils.isEmpty(relay))
            sendAsync("setrelay");
        else {
            sendAsync("setrelay " + relay + " " + username);
        }
    }
}
