package events;

public class NetworkChangeEvent {
}
