package events;

public class DeleteRecordingEvent {
    public final String command;
    public final String userId;

    public DeleteRecordingEvent(String command, String userId) {
        this.command = command;
        this.userId = userId;
    }
}
