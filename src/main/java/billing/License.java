/*
 * Base license with defaults: inactive, tier and slots 0, at most 3 slots, always allowed, and a
 * dialog that does nothing; subclasses set the protected fields.
 */
package billing;

import android.app.Activity;

public class License {
    public static License defaultLicense = new License();
    protected boolean active = false;
    protected int slots = 0;
    protected int tier = 0;

    public int getTier() {
        return this.slots;
    }

    public int getMaxSlots() {
        return 3;
    }

    /**
     * Packs tier and slots into one number, tier times 10 plus slots, so tier 2 with 1 slot gives
     * 21.
     */
    public int getLevel() {
        return (this.tier * 10) + this.slots;
    }

    public void showDialog(Activity activity) {
    }

    public boolean isAllowed() {
        return true;
    }
}
