package events;

public class RecordingSavedEvent {
    public final long id;
    public final String device;
    public final int storageType;

    public RecordingSavedEvent(long id, String device, int storageType) {
        this.id = id;
        this.device = device;
        this.storageType = storageType;
    }

    public int getType() {
        return storageType;
    }

    /** The device folder that this recording created, or null when the folder already existed. */
    public String getPath() {
        return device;
    }
}
