package events;

public class PlaceSaveEvent {
}
