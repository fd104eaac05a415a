package events;

public class PlaceChangedEvent {
}
