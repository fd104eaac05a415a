package events;

public class ConnectivityEvent {
}
