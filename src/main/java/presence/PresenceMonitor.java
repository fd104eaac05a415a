package presence;

/**
 * Presence of roster devices.
 */
public class PresenceMonitor {

    /**
     * A device's presence changed: type is the presence type ("available", "unavailable").
     */
    public static class DeviceStatusEvent {
        public final String type;
        public final String jid;

        public DeviceStatusEvent(String type, String jid) {
            this.type = type;
            this.jid = jid;
        }
    }
}
