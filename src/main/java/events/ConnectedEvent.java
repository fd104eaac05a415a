package events;

public class ConnectedEvent {
}
