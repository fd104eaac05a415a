package events;

public class LocationReceivedEvent {
    public final String from;
    public final String location;

    public LocationReceivedEvent(String from, String location) {
        this.from = from;
        this.location = location;
    }
}
