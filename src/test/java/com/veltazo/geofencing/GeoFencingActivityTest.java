package com.veltazo.geofencing;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.devices.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.viewer.helper.Navigator;
import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoFencingActivityTest {
    private Device device;
    private ActivityController<GeoFencingActivity> screen;

    @After
    public void tearDown() throws Exception {
        // the screen's fragments stay on the bus until it is destroyed
        if (screen != null) screen.pause().stop().destroy();
        LocationTestSupport.unhook();
    }

    @Before
    public void setUp() throws Exception {
        LocationTestSupport.grantLocation();
        LocationTestSupport.restartArea();
        device = new Device();
        device.userId = "home1";
    }

    private GeoFencingActivity open(boolean self) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openGeoFencing(caller, device, self);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(GeoFencingActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(GeoFencingActivity.class, intent).setup();
        return screen.get();
    }

    private Fragment top(GeoFencingActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
    }

    private void addPlace(GeoFencingActivity activity, String name, String lat, String lng) {
        shadowOf(activity).clickMenuItem(R.id.action_place_add);
        Fragment add = top(activity);
        assertTrue(add instanceof PlaceAddFragment);
        ((EditText) add.getView().findViewById(R.id.place_name)).setText(name);
        ((EditText) add.getView().findViewById(R.id.place_lat)).setText(lat);
        ((EditText) add.getView().findViewById(R.id.place_lng)).setText(lng);
        shadowOf(activity).clickMenuItem(R.id.action_place_select_done);
        top(activity);
    }

    private List<PlaceInfo> stored() {
        return LocationTestSupport.decode(Preference.getPlaces());
    }

    /** Lists, adds (one invalid), edits and deletes places of the own device, with their geofences. */
    @Test
    public void addEditDeletePlacesOfOwnDevice() {
        GeoFencingActivity activity = open(true);
        assertEquals("Places of home", activity.getSupportActionBar().getTitle().toString());
        assertTrue(top(activity) instanceof PlaceListFragment);

        addPlace(activity, "Home", "52.5", "13.4");
        // the new place opens in the editor; done returns to the list
        assertTrue(top(activity) instanceof PlaceEditFragment);
        shadowOf(activity).clickMenuItem(R.id.action_place_select_done);
        addPlace(activity, "Office", "48.1", "11.6");
        shadowOf(activity).clickMenuItem(R.id.action_place_select_done);
        addPlace(activity, "Nowhere", "95", "11.6");
        assertEquals(activity.getString(R.string.place_add_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof PlaceAddFragment);
        activity.onBackPressed();

        PlaceListFragment list = (PlaceListFragment) top(activity);
        RecyclerView rows = list.getView().findViewById(R.id.places_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Office", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals(2, stored().size());
        assertEquals(2, LocationServices.getGeofences().size());

        // edit "Home": leave off, so only its enter transition stays registered
        rows.getChildAt(1).performClick();
        PlaceEditFragment edit = (PlaceEditFragment) top(activity);
        edit.getView().findViewById(R.id.place_leaves).performClick();
        top(activity); // the debounced click listeners take one click per frame
        for (Geofence g : LocationServices.getGeofences()) {
            if (g.getRequestId().equals(edit.place.getId())) {
                assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, g.getTransitionTypes());
            }
        }
        for (PlaceInfo p : stored()) {
            assertEquals(!p.getName().equals("Home"), p.isLeave());
        }

        // delete it: one place left in the list, the store and the host
        edit.getView().findViewById(R.id.btn_delete_place).performClick();
        assertTrue(top(activity) instanceof PlaceListFragment);
        assertEquals(1, stored().size());
        assertEquals("Office", stored().get(0).getName());
        assertEquals(1, LocationServices.getGeofences().size());
        assertFalse(LocationServices.getGeofences().get(0).getRequestId().equals(edit.place.getId()));
    }

    /** Another device: its places come from its cloud doc, an added one is written there and it is signalled. */
    @Test
    public void placesOfAnotherDeviceGoToItsCloudDocWithASignal() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            String email = "places" + System.nanoTime() + "@example.com";
            Map<String, Object> doc = new HashMap<>();
            doc.put("dname", "home1");
            doc.put("dtoken", "token-home1");
            doc.put("os", "a");
            doc.put("places", LocationTestSupport.encode(LocationTestSupport.list(LocationTestSupport.place("p1", "Gym", 40.0, -3.7, true, true, 1000L))));
            String path = "users/" + email + "/devices/uid-home1";
            FirebaseFirestore.getInstance().document(path).set(doc);
            LocationTestSupport.signIn(email);

            GeoFencingActivity activity = open(false);
            PlaceListFragment list = (PlaceListFragment) top(activity);
            assertEquals(1, list.adapter.getItemCount());
            addPlace(activity, "Pool", "40.4", "-3.6");
            shadowOf(activity).clickMenuItem(R.id.action_place_select_done);
            assertEquals(2, list.adapter.getItemCount());
            String cloud = (String) FirebaseFirestore.getInstance().document(path).get().getResult().get("places");
            assertEquals(2, LocationTestSupport.decode(cloud).size());
            // the own geofences are not touched for another device
            assertEquals(0, LocationServices.getGeofences().size());

            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            LocationTestSupport.idleUntil(() -> !server.getRequests("/fcm/send").isEmpty());
            org.json.JSONObject payload = new org.json.JSONObject(server.getRequests("/fcm/send").get(0).body);
            assertEquals("token-home1", payload.getString("to"));
            String signal = payload.getJSONObject("data").getString("message");
            assertTrue(signal, signal.contains("change-settings") && signal.contains("places"));
        } finally {
            server.stop();
        }
    }

    /** Places are stored as base64 of the XOR (user key) of their JSON, read back at start; at most 20. */
    @Test
    public void placeStorageRoundTripAndTheLimitOfTwenty() throws Exception {
        List<PlaceInfo> places = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            places.add(LocationTestSupport.place("id" + i, "Place " + i, 40 + i * 0.01, -3.7, true, i % 2 == 0, 1000L + i));
        }
        GeoFencingManager.getInstance().setPlaces(new ArrayList<>(places));
        String text = Preference.getPlaces();
        assertFalse(text.contains("\n"));
        assertFalse(new String(Base64.decode(text, Base64.DEFAULT), "UTF-8").contains("Place 1"));
        assertEquals(places, LocationTestSupport.decode(text));

        LocationTestSupport.restartArea();
        assertEquals(places, GeoFencingManager.getInstance().getPlaces());
        assertEquals(20, LocationServices.getGeofences().size());
        GeoFencingActivity activity = open(true);
        PlaceListFragment list = (PlaceListFragment) top(activity);
        assertEquals("Place 19", list.adapter.getPlace(0).getName());
        shadowOf(activity).clickMenuItem(R.id.action_place_add);
        assertTrue(top(activity) instanceof PlaceListFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // unreadable storage gives no places instead of a crash
        Preference.setPlaces("not base64 %%");
        LocationTestSupport.restartArea();
        assertEquals(0, GeoFencingManager.getInstance().getPlaces().size());
    }
}
