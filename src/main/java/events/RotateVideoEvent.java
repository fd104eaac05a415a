package events;

public class RotateVideoEvent {
}
