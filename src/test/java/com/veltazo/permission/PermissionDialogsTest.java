package com.veltazo.permission;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltazo.R;
import com.veltazo.base.DeviceInfo;
import com.veltazo.main.me.MeTestSupport;

import app.viewer.helper.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {

    /** A host that wants to hear when the explanation is closed. */
    public static class Host extends FragmentActivity implements DialogInterface.OnDismissListener {
        int dismissed;

        @Override
        public void onDismiss(DialogInterface dialog) {
            dismissed++;
        }
    }

    /** The dialog names the storage permission, hides the location row off legacy platforms, and Continue tells the host. */
    @Test
    public void requireDialogShowsAndReportsDismissal() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PermissionRequireDialog dialog = new PermissionRequireDialog();
        dialog.show(host.getSupportFragmentManager(), "permission");
        ShadowLooper.idleMainLooper();
        View root = dialog.getView();
        String text = ((TextView) root.findViewById(R.id.permissionRequire)).getText().toString();
        assertEquals(host.getString(R.string.require_permission, host.getString(R.string.storage_permission)), text);
        assertEquals(DeviceInfo.isLegacyPlatform() ? View.VISIBLE : View.GONE,
                root.findViewById(R.id.locationContainer).getVisibility());
        root.findViewById(R.id.continueBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.dismissed);
    }

    /** Navigator.showPermissionDialog is switched off as written; the screen itself, started directly, closes on Continue. */
    @Test
    public void permissionDialogActivityAsFarAsReached() {
        MeTestSupport.clearStarted();
        Navigator.showPermissionDialog();
        assertNull(MeTestSupport.nextStarted());
        PermissionDialogActivity screen = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.permissionRequire)).getText().toString().length() > 0);
        screen.findViewById(R.id.continueBtn).performClick();
        assertTrue(screen.isFinishing());
    }
}
