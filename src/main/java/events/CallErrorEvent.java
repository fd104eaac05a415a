package events;

public class CallErrorEvent {
    /** 3 no camera permission, 6 camera app in the background, 7 camera used by another app, 8 camera busy. */
    private final int code;

    public CallErrorEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
