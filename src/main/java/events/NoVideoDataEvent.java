package events;

public class NoVideoDataEvent {
    public final int code;

    public NoVideoDataEvent(int code) {
        this.code = code;
    }
}
