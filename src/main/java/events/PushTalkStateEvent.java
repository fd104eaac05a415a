package events;

public class PushTalkStateEvent {
    public final boolean active;

    public PushTalkStateEvent(boolean active) {
        this.active = active;
    }
}
