package events;

public class LoginChangedEvent {
}
