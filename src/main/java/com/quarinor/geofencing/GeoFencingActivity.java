/*
 * Hosts the place (geofence) screens for one device, chosen by intent extras. onCreate reads the
 * device, the self flag and an optional map location. It then shows PlaceListFragment, and pushes
 * PlaceAddFragment at that location when allowed. An EventCenter subscriber, registered in
 * onCreate and unregistered in onDestroy, receives PlaceModeEvents that set mode, the toolbar
 * title and which menu onCreateOptionsMenu inflates. Menu edit and save taps go out as events
 * instead of being handled here. onDestroy also closes dialogs and clears PlaceStore.
 */
package com.quarinor.geofencing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.cybrook.viewer.R;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.main.devices.Device;

import ca.LocationHelper;

import ma.AppDialog;

import pa.FragmentNavigator;

import s9.EditPlaceEvent;
import s9.EventCenter;
import s9.LocationServiceEvent;
import s9.PlaceModeEvent;
import s9.SavePlaceEvent;

import t9.AddressFormatter;

public class GeoFencingActivity extends VFragmentActivity {
    Device device;
    /**
     * Passed to every fragment and PlaceStore query. When true, onResume also prompts for location
     * permission.
     */
    boolean self;
    private AppDialog locationDialog;
    /**
     * Holds the dialog from LocationHelper.createRequestDialog. It is created once and reused on
     * later resumes.
     */
    private AppDialog batteryDialog;

    /**
     * Picks the menu: 1 the place list menu, 2 the edit menu, 3 the add menu; any other value
     * shows none. It starts at 1, so the first menu is the list menu.
     */
    private int mode = 1;
    double lat;
    double lng;
    boolean showMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.register(listener);

        // Assumes the intent carries extras; without them getExtras() returns null and this line
        // throws.
        device = (Device)getIntent().getExtras().get("key_device");
        self = getIntent().getExtras().getBoolean("key_self", false);
        showMap = getIntent().getExtras().getBoolean("key_map", false);
        // lat and lng are read only when a map location was requested; otherwise they stay 0.0 and
        // are never used.
        if (showMap) {
            lat = getIntent().getExtras().getDouble("key_lat");
            lng = getIntent().getExtras().getDouble("key_lng");
        }

        // Called only after the extras are read, because the fragments are built from device and
        // self.
        onPrepareContent();
    }

    @Override
    protected void onPrepareContent() {
        PlaceListFragment placeListFragment = PlaceListFragment.newInstance(device, self);
        FragmentNavigator.replace(this, placeListFragment);

        // The add screen opens straight away only when a map location was passed and canAddPlace
        // agrees. At the limit, the list stays shown and the limit dialog appears instead.
        if (showMap) {
            if (canAddPlace()) {
                PlaceAddFragment placeAddFragment =
                        PlaceAddFragment.newInstanceAt(device, showMap, lat, lng, self);
                FragmentNavigator.push(this, placeAddFragment);
            }
        }

        if (_toolbar != null && _toolbar.getNavigationIcon() != null) {
            _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false for an unknown mode means no options menu is displayed.
        switch (mode) {
            case 1:
                getMenuInflater().inflate(R.menu.menu_place_list, menu);
                return true;
            case 2:
                getMenuInflater().inflate(R.menu.menu_place_edit, menu);
                return true;
            case 3:
                getMenuInflater().inflate(R.menu.menu_place_add, menu);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        EventCenter.unregister(listener);
        super.onDestroy();

        // A dialog is dismissed and dropped only if it is currently showing.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
            locationDialog = null;
        }

        if (batteryDialog != null && batteryDialog.isShowing()) {
            batteryDialog.dismiss();
            batteryDialog = null;
        }

        // Clears the cached places when the screen goes away, so they do not carry over into the
        // next GeoFencingActivity.
        PlaceStore.getInstance().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_place_add:
                // The 20-place limit is checked on every add tap, not only at startup.
                if (canAddPlace()) {
                    FragmentNavigator.push(this, PlaceAddFragment.newInstance(device, self));
                }
                return true;
            case R.id.action_place_edit:
                EventCenter.post(new EditPlaceEvent());
                return true;
            case R.id.action_place_save:
                EventCenter.post(new SavePlaceEvent());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only for the user's own device: while location permission is missing, the dialog is
        // shown again on every resume if it is not already visible.
        if (!LocationHelper.isGranted() && self) {
            if (batteryDialog == null) {
                batteryDialog = LocationHelper.createRequestDialog(this);
            }

            if (!batteryDialog.isShowing()) {
                batteryDialog.show();
            }
        }
    }

    /**
     * Allows an add while the device has fewer than 20 places: 19 returns true, 20 shows the limit
     * dialog and returns false. Callers get a dialog as a side effect of a false result.
     */
    public boolean canAddPlace() {
        // At most 20 places per device
        if (PlaceStore.getInstance().getPlaces(device, self).size() < 20) {
            return true;
        }

        PlaceDialogs.showPlaceLimitDialog(this);
        return false;
    }

    protected EventCenter.EventSubscriber listener = new EventCenter.EventSubscriber() {
        public void onEventMainThread(PlaceModeEvent event) {
            // Stores the new mode, and the invalidateOptionsMenu call at the end makes
            // onCreateOptionsMenu run again with it. Mode 1 also titles the list with the
            // formatted owner id; mode 3 chooses the edit or add title from the event.
            mode = event.getMode();
            switch (mode) {
                case 1:
                    getSupportActionBar().setTitle(ResourceUtils.getResources().getString(R.string.place_list_title,
                            AddressFormatter.format(device.ownerId)));
                    hideKeyboard();
                    break;
                case 3:
                    getSupportActionBar().setTitle(event.isEdit() ? R.string.place_edit_title : R.string.place_add_title);
                    break;
                case 2:
                    getSupportActionBar().setTitle(event.getTitle());
                    hideKeyboard();
                    break;
            }

            invalidateOptionsMenu();
        }

        public void onEventMainThread(LocationServiceEvent event) {
           // A location-off event is recognised by comparing its text with the localized string.
           // It shows the lazily created location dialog and skips the toast; any other message is
           // shown as a toast.
           if (event.getMessage().equals(ResourceUtils.getString(R.string.location_service_off_content))) {
               if (locationDialog == null) {
                   locationDialog = PlaceDialogs.createLocationServiceDialog(GeoFencingActivity.this);
               }
               if (!locationDialog.isShowing()) {
                   locationDialog.show();
               }

               return;
            }

            ResourceUtils.showToast(event.getMessage());
        }
    };
}
