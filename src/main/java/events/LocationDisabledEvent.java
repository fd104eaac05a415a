package events;

public class LocationDisabledEvent {
    public final String from;

    public LocationDisabledEvent(String from) {
        this.from = from;
    }
}
