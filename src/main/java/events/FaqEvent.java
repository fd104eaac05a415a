package events;

public class FaqEvent {
}
