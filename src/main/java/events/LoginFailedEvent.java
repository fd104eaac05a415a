package events;

public class LoginFailedEvent {
}
