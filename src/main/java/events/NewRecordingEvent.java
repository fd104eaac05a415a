package events;

public class NewRecordingEvent {
}
