/*
 * Hosts the places screens for one device: a place list (mode 1), an add/edit form (mode 2) and a
 * selection mode (mode 3). Mode changes arrive as NavigationEvents on the bus. The subscriber
 * stores the mode, sets the toolbar title and invalidates the menu, so onCreateOptionsMenu
 * inflates the menu for the new mode. Menu actions go the other way, as edit-request and save
 * events posted on the bus. Adding places is capped at 20. The auto-reset dialog is shown on
 * resume only when self is true.
 */
package com.veltazo.geofencing;

import events.EventBus;
import events.GeoFenceErrorEvent;
import events.NavigationEvent;
import events.PlaceEditRequestEvent;
import events.PlaceSaveEvent;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import autoreset.AutoResetChecker;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.R;
import com.veltazo.login.Nickname;
import com.veltazo.main.devices.Device;

import app.ringtone.ConfirmDialog;

import app.viewer.helper.FragmentHelper;

public class GeoFencingActivity extends VFragmentActivity {
  Device device;
  boolean self;
  double lat;
  double lng;
  boolean showMap;
  // 1: place list, 2: add/edit, 3: selection
  private int mode = 1;
  private ConfirmDialog loadingDialog;
  /**
   * Registered in onCreate before the fragments are added, and unregistered at the start of
   * onDestroy.
   */
  protected EventBus.EventSubscriber eventSubscriber = new EventBus.EventSubscriber() {
    public void onEventMainThread(NavigationEvent event) {
      // The mode is stored before the switch so that onCreateOptionsMenu, triggered by
      // invalidateOptionsMenu below, sees the new value. An unknown mode leaves the title
      // unchanged and leads to no menu.
      mode = event.getMode();
      switch (mode) {
        case 1: {
          // List mode needs device, which onCreate sets before any fragment is shown.
          String userPart = Nickname.trimLastChar(device.userId);
          String title = BaseApplication.getAppResources().getString(R.string.format_s_locations, userPart);
          getSupportActionBar().setTitle(title);
          hideKeyboard();
          break;
        }
        case 2: {
          getSupportActionBar().setTitle(event.getTitle());
          hideKeyboard();
          break;
        }
        case 3:
          // Selection mode picks the plural or singular title according to event.isMultiSelect().
          int strId = 0;
          if (event.isMultiSelect()) {
            strId = R.string.select_places;
          } else {
            strId = R.string.select_place;
          }
          getSupportActionBar().setTitle(strId);
          break;
      }
      invalidateOptionsMenu();
    }

    public void onEventMainThread(GeoFenceErrorEvent event) {
      // The location-disabled case is recognised by comparing the message text with the resource
      // string; any other message becomes a toast. The tips dialog is created once and shown again
      // if it has been dismissed.
      if (event.message.equals(BaseApplication.resString(R.string.places_location_disabled_msg))) {
        if (loadingDialog == null) {
          loadingDialog = GeoFencingDialogs.showLocationTipsDialog(GeoFencingActivity.this);
        } else if (!loadingDialog.isShowing()) {
          loadingDialog.show();
        }
      } else {
        BaseApplication.showToastText(event.message);
      }
    }
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fragment_container;
  }

  /**
   * Loads the places on every call. With 19 stored it returns true; with 20 it shows the info
   * dialog and returns false.
   */
  public boolean canAddPlace() {
    if (PlaceManager.getInstance().loadPlaces(device, self).size() < 20) {
      return true;
    }
    GeoFencingDialogs.showInfoDialog(this);
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.register(eventSubscriber);
    Bundle args = getIntent().getExtras();
    // getExtras() must be non-null; without extras, args.get throws NullPointerException.
    device = (Device) args.get("key_device");
    self = args.getBoolean("key_self", false);
    showMap = args.getBoolean("key_map", false);
    // lat and lng are read only when the map flag is set; otherwise they stay 0.0 and
    // onContentReady does not use them.
    if (showMap) {
      lat = args.getDouble("key_lat");
      lng = args.getDouble("key_lng");
    }
    // Called directly after the extras are read, because it needs device, self and the map fields.
    onContentReady();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false for an unknown mode shows no menu.
    switch (mode) {
      case 1:
        getMenuInflater().inflate(R.menu.menu_places, menu);
        return true;
      case 2:
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
      case 3:
        getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
      default:
        return false;
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistering first stops bus events from touching the title or dialogs during teardown.
    EventBus.unregister(eventSubscriber);
    super.onDestroy();
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    if (resumeDialog != null && resumeDialog.isShowing()) {
      resumeDialog.dismiss();
    }
    // Resets the shared PlaceManager singleton when this screen is destroyed.
    PlaceManager.getInstance().reset();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_place_add:
        // The add form is pushed only when under the cap; either way the item counts as handled.
        if (canAddPlace()) {
          FragmentHelper.pushFragment(this, PlaceAddFragment.newSelfInstance(device, self));
        }
        return true;
      case R.id.action_place_select_req:
        // These two items only post events, and a subscribed fragment acts on them.
        EventBus.post(new PlaceEditRequestEvent());
        return true;
      case R.id.action_place_select_done:
        EventBus.post(new PlaceSaveEvent());
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private ConfirmDialog resumeDialog;

  @Override
  protected void onResume() {
    super.onResume();
    // Checked on every resume, so the dialog comes back each time the screen returns while
    // AutoResetChecker is unsatisfied; it is shown only for self.
    if (!AutoResetChecker.isSatisfied() && self) {
      if (resumeDialog == null) {
        resumeDialog = AutoResetChecker.createDialog(this);
      }
      if (!resumeDialog.isShowing()) {
        resumeDialog.show();
      }
    }
  }

  @Override
  protected void onContentReady() {
    PlaceListFragment fragment = PlaceListFragment.newInstance(device, self);
    FragmentHelper.replaceFragment(this, fragment);
    // With the map flag, the add form is pushed over the list at once. If the 20-place cap is
    // reached, canAddPlace shows its dialog instead.
    if (showMap && canAddPlace()) {
      PlaceAddFragment addFragment = PlaceAddFragment.newMapInstance(device, showMap, lat, lng, self);
      FragmentHelper.pushFragment(this, addFragment);
    }
    // The back click is wired only when the toolbar exists and shows a navigation icon.
    if (_toolbar != null && _toolbar.getNavigationIcon() != null) {
      _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    }
  }
}
