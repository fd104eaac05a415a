package events;

public class FinishDoneEvent {
}
