package events;

public class ErrorEvent {
}
