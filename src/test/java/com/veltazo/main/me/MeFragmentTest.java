package com.veltazo.main.me;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.CompoundButton;
import app.locationhistory.LocationHistoryManager;
import org.robolectric.shadows.ShadowLocationManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsOwnNameAndEditDialogStoresIt() {
        MainActivity main = MeTestSupport.startSignedIn("ann@example.com", "Kitchen~");
        MeFragment me = MeTestSupport.openMeTab(main);
        TextView name = me.getView().findViewById(R.id.device_name_tv);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Kitchen"));

        MeTestSupport.click(me.getView().findViewById(R.id.edit_name_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
        input.setText("Hall");
        MeTestSupport.click(dialog.findViewById(R.id.custom_dialog_negative));
        ShadowLooper.idleMainLooper();
        assertEquals("Hall", Preference.getDefaultValue());
    }

    /**
     * Unpaid is state 3 (isPaid false): the row shows the local-plan icon with "manage"; the geofencing and history
     * gates (state below 3 → upsell, as written) let state 3 through: the switch shows and geofencing opens.
     */
    @Test
    public void planGatesAsWrittenForUnpaidState() {
        MainActivity main = MeTestSupport.startSignedIn("ann@example.com", "Kitchen~");
        MeTestSupport.grant(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        View root = MeTestSupport.openMeTab(main).getView();
        MeTestSupport.clearStarted();
        assertFalse(PurchaseManager.getInstance().isPaid());
        assertEquals(3, PurchaseManager.getInstance().getSubscriptionState());
        assertEquals(main.getString(R.string.activity_upgrade_manage),
                ((TextView) root.findViewById(R.id.upgrade_tv)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.history_list_item).findViewById(R.id.me_item_switch).getVisibility());

        MeTestSupport.click(root.findViewById(R.id.geofencing_list_item));
        assertEquals("com.veltazo.geofencing.GeoFencingActivity", MeTestSupport.nextStartedClass());
        MeTestSupport.click(root.findViewById(R.id.subscription_list_item));
        assertEquals("com.veltazo.billing.SubscriptionActivity", MeTestSupport.nextStartedClass());

        // History: with location off the switch goes back off; with it on, history is turned on.
        ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(false);
        MeTestSupport.click(root.findViewById(R.id.history_list_item));
        assertFalse(LocationHistoryManager.getInstance().isEnabled());
        assertFalse(((CompoundButton) root.findViewById(R.id.history_list_item).findViewById(R.id.me_item_switch)).isChecked());
        location.setLocationEnabled(true);
        MeTestSupport.click(root.findViewById(R.id.history_list_item));
        assertTrue(LocationHistoryManager.getInstance().isEnabled());
        assertEquals(main.getString(R.string.settings_location_history_detail_active),
                ((TextView) root.findViewById(R.id.history_list_item).findViewById(R.id.me_item_sub_text)).getText().toString());
    }

    /** The permission the detection row asks for comes back through MainActivity to the fragment: granted opens detection. */
    @Test
    public void permissionResultReachesFragment() {
        MainActivity main = MeTestSupport.startSignedIn("ann@example.com", "Kitchen~");
        View root = MeTestSupport.openMeTab(main).getView();
        MeTestSupport.clearStarted();
        ShadowActivity shadow = shadowOf(main);

        MeTestSupport.click(root.findViewById(R.id.detection_list_item));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNull(MeTestSupport.nextStarted());
        MeTestSupport.grant(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(DetectionActivity.class.getName(), MeTestSupport.nextStartedClass());
    }

    /** Advanced, QR, the debug long-press (only for the acmeco email), and the promo card hidden by the default config. */
    @Test
    public void entriesOpenTheirScreens() {
        MainActivity main = MeTestSupport.startSignedIn("dev@acmeco.example", "");
        View root = MeTestSupport.openMeTab(main).getView();
        MeTestSupport.clearStarted();
        String name = ((TextView) root.findViewById(R.id.device_name_tv)).getText().toString();
        assertEquals(Preference.isServerRelease() ? "" : " (daily)", name);
        assertEquals(View.GONE, root.findViewById(R.id.ads_area).getVisibility());

        MeTestSupport.click(root.findViewById(R.id.advanced_list_item));
        assertEquals("com.quarinor.main.me.AdvancedSettingsActivity", MeTestSupport.nextStartedClass());
        MeTestSupport.click(root.findViewById(R.id.qrcode_item));
        ShadowActivity.IntentForResult qr = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4000, qr.requestCode);
        MeTestSupport.clearStarted();
        root.findViewById(R.id.bg_area).performLongClick();
        assertEquals("com.veltazo.debug.DebugActivity", MeTestSupport.nextStartedClass());

        Preference.setLastEmail("ann@example.com");
        root.findViewById(R.id.bg_area).performLongClick();
        assertNull(MeTestSupport.nextStarted());
    }
}
