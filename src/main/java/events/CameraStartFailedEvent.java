package events;

public class CameraStartFailedEvent {
    public final int id;

    public CameraStartFailedEvent(int id) {
        this.id = id;
    }
}
