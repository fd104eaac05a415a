package events;

public class DisconnectedEvent {
}
