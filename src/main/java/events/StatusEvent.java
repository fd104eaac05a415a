package events;

public class StatusEvent {
    public final String type;
    public final String value;

    public StatusEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
