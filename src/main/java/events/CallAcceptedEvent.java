package events;

public class CallAcceptedEvent {
}
