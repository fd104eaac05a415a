package events;

public class CommandMessage {
    public final String jid;
    public final String message;

    public CommandMessage(String jid, String message) {
        this.jid = jid;
        this.message = message;
    }
}
