package events;

public class NetworkStateEvent {
}
