package events;

public class DataChangedEvent2 {
}
