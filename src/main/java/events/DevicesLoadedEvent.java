package events;

public class DevicesLoadedEvent {
}
