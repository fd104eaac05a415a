package events;

public class SyncEvent {
}
