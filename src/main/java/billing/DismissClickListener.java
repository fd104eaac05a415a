/*
 * Dialog button listener that passes each click, with the activity it was built with, to
 * BillingManager.handleDialogClick, which opens the subscription screen.
 */
package billing;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public DismissClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BillingManager.handleDialogClick(this.activity, dialog, which);
    }
}
