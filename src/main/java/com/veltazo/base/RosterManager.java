package com.veltazo.base;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.devicesync.DeviceSyncManager;
import app.remote.ui.RemoteQuery;
import app.viewer.helper.AppLog;
import com.veltazo.main.devices.Device;
import com.veltazo.map.MapPresenter;
import com.google.firebase.firestore.DocumentSnapshot;
import events.EventBus;

/**
 * The roster: the camera devices this viewer knows, by jid, with their nicknames (device names) and the
 * last status each reported, plus this device's own entry.
 */
public class RosterManager {

    /** Posted when the roster changes. */
    public static class RosterChangedEvent {
    }

    /** Posted when a device's name changes. */
    public static class DeviceNameEvent {
        public final String jid;

        public DeviceNameEvent(String jid) {
            this.jid = jid;
        }
    }

    /** A notice from the server about this account, e.g. "not_permitted". */
    public static class NoticeEvent {
        public final String text;

        public NoticeEvent(String text) {
            this.text = text;
        }
    }

    private static RosterManager instance;

    private final Map<String, Device> devicesByJid = new LinkedHashMap<>();
    private final Map<String, String> nicknamesByJid = new LinkedHashMap<>();
    private final Map<String, String> deviceNamesByJid = new LinkedHashMap<>();
    private final Map<String, RemoteQuery> infoByJid = new LinkedHashMap<>();
    private final RemoteQuery localInfo = new RemoteQuery();
    private final Device ownDevice = new Device();
    private String permissionNotice;

    public static synchronized RosterManager getInstance() {
        if (instance == null) {
            instance = new RosterManager();
        }
        return instance;
    }

    private RosterManager() {
    }

    /** True when the jid is the one this app is logged in with. */
    public static boolean isLocalName(String jid) {
        return jid != null && jid.equals(ViewerApplication.getLoginJid());
    }

    /** This device's model, e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return model.toLowerCase().startsWith(maker.toLowerCase()) ? model : (maker + " " + model).trim();
    }

    /** The upper-case country code of the network, or null when unknown. */
    public static String getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm == null ? null : tm.getNetworkCountryIso();
            return TextUtils.isEmpty(iso) ? null : iso.toUpperCase();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The jid of a device name: the name at the login jid's domain. */
    public static String buildJidPath(String name) {
        String loginJid = ViewerApplication.getLoginJid();
        int at = loginJid == null ? -1 : loginJid.indexOf('@');
        return at < 0 ? name : name + loginJid.substring(at);
    }

    public synchronized void putDevice(Device device) {
        devicesByJid.put(device.jid, device);
        if (device.userId != null) nicknamesByJid.put(device.jid, device.userId);
        EventBus.post(new RosterChangedEvent());
    }

    public synchronized void removeDevice(String jid) {
        devicesByJid.remove(jid);
        nicknamesByJid.remove(jid);
        infoByJid.remove(jid);
        EventBus.post(new RosterChangedEvent());
    }

    public synchronized Device getDevice(String jid) {
        return devicesByJid.get(jid);
    }

    public synchronized Map<String, Device> getDevicesByJid() {
        return new LinkedHashMap<>(devicesByJid);
    }

    public synchronized Set<String> getJids() {
        return new java.util.LinkedHashSet<>(devicesByJid.keySet());
    }

    /** The status the device reported last (an empty one if none). */
    public synchronized RemoteQuery getDeviceInfo(String jid) {
        RemoteQuery info = infoByJid.get(jid);
        if (info == null) {
            info = new RemoteQuery();
            infoByJid.put(jid, info);
        }
        return info;
    }

    public RemoteQuery getLocalInfo() {
        return localInfo;
    }

    public synchronized String getDeviceNameByJid(String jid) {
        return deviceNamesByJid.get(jid);
    }

    public synchronized void putDeviceName(String jid, String deviceName) {
        deviceNamesByJid.put(jid, deviceName);
        EventBus.post(new DeviceNameEvent(jid));
    }

    public synchronized String getNickname(String jid) {
        String nick = nicknamesByJid.get(jid);
        return nick == null ? "" : nick;
    }

    public synchronized Collection<String> getNicknames() {
        return new ArrayList<>(nicknamesByJid.values());
    }

    public synchronized void putJidNickname(String jid, String nickname) {
        nicknamesByJid.put(jid, nickname);
    }

    /** This device's entry, with the current login's jid, device name and user name. */
    public Device getOwnDevice() {
        ownDevice.jid = ViewerApplication.getLoginJid();
        ownDevice.userId = Preference.getLastNickname();
        ownDevice.name = Preference.getLastUsername();
        return ownDevice;
    }

    public boolean isOnline(String jid) {
        Device device = getDevice(jid);
        return device != null && device.isOnline();
    }

    public boolean isPrtEnabled(String jid) {
        return getDeviceInfo(jid).isPrtEnabled();
    }

    public boolean isSender(String jid) {
        return getDeviceInfo(jid).isSender();
    }

    /** Sets one boolean of this device's own status (e.g. "c_lm" while monitoring). */
    public void setOwnBoolField(String key, boolean value) {
        localInfo.put(key, value ? "1" : "0");
    }

    /** Sends this device's name to the roster. */
    public void sendInfoUpdate() {
        ownDevice.name = UserNameHelper.getLocalName();
        for (String jid : getJids()) {
            RemoteCommand.sendCommandTo(jid, "infoupdate");
        }
        EventBus.post(new DeviceNameEvent(ownDevice.jid));
    }

    /** Wakes the roster's devices through a push signal ("wake"), so they log in or answer a ping. */
    public void sendRosterToGcm(String reason) {
        AppLog.logInfo("sendRosterToGcm %s: %d devices", reason, getJids().size());
        for (String nickname : getNicknames()) {
            DocumentSnapshot doc = DeviceSyncManager.getInstance().getDocByDname(nickname);
            if (doc != null) {
                MapPresenter.getInstance().sendSignal(doc, "wake", "", 60, true);
            }
        }
    }

    /** The server's notice about this account (posted as a NoticeEvent); null when all is allowed. */
    public void onNotice(String text) {
        permissionNotice = text;
        EventBus.post(new NoticeEvent(text));
    }

    public String checkPermission() {
        return permissionNotice;
    }

    public String checkPermissionFor(String dname) {
        return permissionNotice;
    }

    public synchronized void clearMaps() {
        devicesByJid.clear();
        nicknamesByJid.clear();
        deviceNamesByJid.clear();
        infoByJid.clear();
        permissionNotice = null;
    }
}
