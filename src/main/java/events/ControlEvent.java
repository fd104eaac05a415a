package events;

public class ControlEvent {
    public final ControlType type;
    public final boolean value;

    public ControlEvent(ControlType type, boolean value) {
        this.type = type;
        this.value = value;
    }
}
