package events;

public class ListChangedEvent {
    public final int storageType;

    public ListChangedEvent(int storageType) {
        this.storageType = storageType;
    }
}
