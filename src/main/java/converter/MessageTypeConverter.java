package converter;

/**
 * Converts a stored legacy message type code into the type code the messages tab filters and
 * labels by (DaoHelper.updateMessage, Message). No remapping table exists in the app: codes are
 * kept as they are.
 */
public class MessageTypeConverter {

    private MessageTypeConverter() {
    }

    public static int toNewType(int type) {
        return type;
    }
}
