package events;

public class RecordingEvent {
    public final String command;
    public final String userId;

    public RecordingEvent(String command, String userId) {
        this.command = command;
        this.userId = userId;
    }
}
