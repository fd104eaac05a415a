package events;

public class FolderKeyEvent {
    private final String storageKey;
    private final String key;

    public FolderKeyEvent(String storageKey, String key) {
        this.storageKey = storageKey;
        this.key = key;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public String getKey() {
        return key;
    }
}
