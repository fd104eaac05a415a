package events;

public class PlaceEditRequestEvent {
}
