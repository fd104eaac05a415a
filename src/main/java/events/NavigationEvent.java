package events;

public class NavigationEvent {
    public final int page;

    public NavigationEvent(int page) {
        this.page = page;
    }

    // Geofencing screens: mode (1 list, 2 add/edit, 3 select), the toolbar title and multi-select.
    private String title;
    private boolean multiSelect;

    public NavigationEvent(int page, String title, boolean multiSelect) {
        this.page = page;
        this.title = title;
        this.multiSelect = multiSelect;
    }

    public int getMode() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }
}
