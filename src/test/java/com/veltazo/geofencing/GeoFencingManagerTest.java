package com.veltazo.geofencing;

import app.devicesync.DeviceSyncManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import events.EventBus;
import events.GeoFenceErrorEvent;

import static com.veltazo.geofencing.LocationTestSupport.list;
import static com.veltazo.geofencing.LocationTestSupport.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeoFencingManagerTest {
    private final List<String> errors = new ArrayList<>();
    private final Object errorListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(GeoFenceErrorEvent event) {
            errors.add(event.message);
        }
    };
    private final PlaceInfo home = place("h", "Home", 52.5, 13.4, true, true, 1L);
    private final PlaceInfo work = place("w", "Work", 48.1, 11.6, true, false, 2L);

    @Before
    public void setUp() {
        LocationTestSupport.grantLocation();
        EventBus.register(errorListener);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.unregister(errorListener);
        LocationTestSupport.unhook();
    }

    private static TreeSet<String> registered() {
        TreeSet<String> ids = new TreeSet<>();
        for (Geofence g : LocationServices.getGeofences()) ids.add(g.getRequestId());
        return ids;
    }

    private static List<String> logged(String event) {
        List<String> params = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (e.name.equals(event)) params.add(e.params.getString("p"));
        }
        return params;
    }

    /** Stored places are registered at start; enter/exit and a host error reach GeoFencingReceiver. */
    @Test
    public void storedPlacesAreRegisteredAndTheirTransitionsReceived() throws Exception {
        // a place with neither alert is not registered
        Preference.setPlaces(LocationTestSupport.encode(list(home, work, place("o", "Off", 1, 1, false, false, 3L))));
        LocationTestSupport.restartArea();
        assertEquals("[h, w]", registered().toString());
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).clearLoggedEvents();

        LocationServices.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[Home, Work]", new TreeSet<>(logged("PLACE_ARRIVE")).toString());
        LocationServices.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[Home]", logged("PLACE_LEAVE").toString());

        // location turned off: the host drops the fences, the manager suspends and tells the screen
        LocationServices.deliverGeofenceError(1000);
        ShadowLooper.idleMainLooper();
        GeoFencingManager manager = GeoFencingManager.getInstance();
        assertTrue(manager.isSuspended());
        assertEquals(BaseApplication.resString(R.string.places_location_disabled_msg), errors.get(0));
        manager.resume();
        assertEquals("[h, w]", registered().toString());
    }

    /** A failed add is retried after 60 s, except for the host's limits (codes 1000-1002). */
    @Test
    public void failedAddIsRetriedAfterAMinuteExceptForHostLimits() throws Exception {
        LocationTestSupport.restartArea();
        GeoFencingManager manager = GeoFencingManager.getInstance();
        LocationServices.setFailureCode(13);
        manager.setPlaces(list(home));
        manager.addPlace(home);
        LocationServices.setFailureCode(0);
        ShadowLooper.idleMainLooper();
        assertEquals(BaseApplication.resString(R.string.geofence_error), errors.get(0));
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("[]", registered().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[h]", registered().toString());

        LocationServices.setFailureCode(1001);
        manager.setPlaces(list(home, work));
        manager.addPlace(work);
        LocationServices.setFailureCode(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals("[h]", registered().toString());
    }

    /** The own places in the cloud doc are merged: gone ones unregistered, new ones registered and stored; an undecodable copy changes nothing. */
    @Test
    public void cloudCopyOfOwnPlacesIsMerged() throws Exception {
        PlaceInfo gym = place("g", "Gym", 40.0, -3.7, false, true, 4L);
        Preference.setPlaces(LocationTestSupport.encode(list(home, work)));
        String email = "merge" + System.nanoTime() + "@example.com";
        Map<String, Object> own = new HashMap<>();
        own.put("dname", "phone1");
        own.put("places", LocationTestSupport.encode(list(work, gym)));
        FirebaseFirestore.getInstance().document("users/" + email + "/devices/" + DeviceInfo.getAppInstanceKey()).set(own);

        LocationTestSupport.signIn(email);
        assertEquals("[g, w]", registered().toString());
        TreeSet<String> stored = new TreeSet<>();
        for (PlaceInfo p : LocationTestSupport.decode(Preference.getPlaces())) stored.add(p.getName());
        assertEquals("[Gym, Work]", stored.toString());

        // a cloud value that does not decode leaves the places as they are
        own.put("places", "corrupt");
        FirebaseFirestore.getInstance().document("users/" + email + "/devices/" + DeviceInfo.getAppInstanceKey()).set(own);
        DeviceSyncManager.getInstance().loadOwnDoc("places");
        ShadowLooper.idleMainLooper();
        assertEquals("[g, w]", registered().toString());
        assertEquals(2, LocationTestSupport.decode(Preference.getPlaces()).size());
    }
}
