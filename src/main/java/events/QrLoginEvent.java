package events;

public class QrLoginEvent {
    public final String code;

    public QrLoginEvent(String code) {
        this.code = code;
    }
}
