package events;

public class LogChangedEvent {
}
