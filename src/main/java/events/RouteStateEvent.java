package events;

public class RouteStateEvent {
    public final boolean recording;

    public RouteStateEvent(boolean recording) {
        this.recording = recording;
    }
}
