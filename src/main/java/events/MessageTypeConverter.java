package events;

public class MessageTypeConverter {
    public final int type;

    public MessageTypeConverter(int type) {
        this.type = type;
    }
}
