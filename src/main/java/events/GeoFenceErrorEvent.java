package events;

public class GeoFenceErrorEvent {
    public final String message;

    public GeoFenceErrorEvent(String message) {
        this.message = message;
    }
}
