package com.veltazo.call;

import com.veltazo.base.RosterManager;
import com.veltazo.main.devices.Device;

/**
 * What the call screen knows of the called device while a call runs: its latest roster entry and
 * whether it has acknowledged a command. reset() forgets both when the call ends.
 */
class CallStateHelper {

    private Device device;
    private boolean acknowledged;

    /** The roster changed: keeps the roster's current entry for the device, if it has one. */
    void updateDevice(Device callDevice) {
        Device fresh = RosterManager.getInstance().getDevice(callDevice.jid);
        device = fresh != null ? fresh : callDevice;
    }

    /** An "ack" came from jid; it counts only when it is the called device. */
    void handleAck(String jid, Device callDevice) {
        if (callDevice == null || jid == null || !jid.equals(callDevice.jid)) {
            return;
        }
        device = callDevice;
        acknowledged = true;
    }

    void reset() {
        device = null;
        acknowledged = false;
    }

    Device getDevice() {
        return device;
    }

    boolean isAcknowledged() {
        return acknowledged;
    }
}
