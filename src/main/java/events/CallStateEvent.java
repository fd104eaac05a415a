package events;

public class CallStateEvent {
    /** True while a call is started or running, false once it has ended. */
    public final boolean active;

    public CallStateEvent(boolean active) {
        this.active = active;
    }
}
