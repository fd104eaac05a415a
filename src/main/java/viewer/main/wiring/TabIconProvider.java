package viewer.main.wiring;

/**
 * Gives the icon resource of a pager tab; the main screen's tab strip draws it above the title.
 */
public interface TabIconProvider {
    int getPageIcon(int position);
}
