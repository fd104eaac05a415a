package events;

public class ListUpdatedEvent {
    public final int storageType;
    public final int position;

    public ListUpdatedEvent(int storageType, int position) {
        this.storageType = storageType;
        this.position = position;
    }

    public int getType() {
        return storageType;
    }
}
