package events;

public class DataChangedEvent {
}
