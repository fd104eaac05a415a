package events;

public class CallTimeoutEvent {
}
