package events;

public class TalkEvent {
    public final boolean talking;

    public TalkEvent(boolean talking) {
        this.talking = talking;
    }
}
