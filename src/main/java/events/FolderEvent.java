package events;

public class FolderEvent {
    private final String folderName;

    public FolderEvent(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }
}
