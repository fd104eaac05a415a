package events;

import com.veltazo.main.devices.Device;

public class ReconnectEvent {
    public final Device device;
    public final String reason;

    public ReconnectEvent(Device device, String reason) {
        this.device = device;
        this.reason = reason;
    }
}
