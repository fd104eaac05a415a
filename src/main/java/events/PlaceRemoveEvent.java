package events;

public class PlaceRemoveEvent {
}
