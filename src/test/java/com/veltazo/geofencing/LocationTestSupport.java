package com.veltazo.geofencing;

import android.Manifest;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltazo.base.ActivityUtils;
import com.veltazo.base.Preference;

import org.robolectric.shadows.ShadowLooper;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.devicesync.MessageBuilder;
import app.viewer.helper.XorCipher;
import app.locationhistory.LocationHistoryManager;
import events.EventBus;

import static app.devicesync.SyncTestSupport.field;
import static app.devicesync.SyncTestSupport.set;
import static org.robolectric.Shadows.shadowOf;

/** Location-area test helpers. The app's singletons outlive a test (one JVM): each test starts them again. */
public final class LocationTestSupport {
    private LocationTestSupport() {
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /** Fresh area singletons and host, then the app-start hooks (GeoFencingManager.init, LHM.restore). */
    public static void restartArea() throws Exception {
        unhook();
        GeoFencingManager.getInstance().init();
        LocationHistoryManager.getInstance().restore();
    }

    /** Unhooks the area's singletons from the bus, Firebase (signed out) and the location stand-in; drops them. */
    public static void unhook() throws Exception {
        Object lhm = field(LocationHistoryManager.class, null, "instance");
        if (lhm != null) {
            EventBus.unregister(field(LocationHistoryManager.class, lhm, "eventListener"));
            Object collector = field(LocationHistoryManager.class, lhm, "scheduler");
            EventBus.unregister(field(collector.getClass(), collector, "eventListener"));
        }
        Object dsm = field(DeviceSyncManager.class, null, "instance");
        if (dsm != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(
                    (FirebaseAuth.AuthStateListener) field(DeviceSyncManager.class, dsm, "authStateListener"));
            Method remove = DeviceSyncManager.class.getDeclaredMethod("removeDeviceListener");
            remove.setAccessible(true);
            remove.invoke(dsm);
        }
        FirebaseAuth.getInstance().signOut();
        set(ActivityUtils.class, null, "playServicesAvailable", null);
        for (String name : new String[]{"com.veltazo.geofencing.GeoFencingManager", "com.veltazo.geofencing.PlaceManager",
                "app.devicesync.DeviceSyncManager", "app.locationhistory.LocationHistoryManager",
                "app.locationhistory.LocationHistoryTaskManager", "app.locationhistory.LocationHistoryUploader"}) {
            set(Class.forName(name), null, "instance", null);
        }
        LocationServices.reset();
    }

    /** A signed-in phone with Play services (Robolectric has none: the app's cached check answer is set). */
    public static void signIn(String email) throws Exception {
        Preference.setLastEmail(email);
        Preference.setLastNickname("phone1");
        String claims = "{\"sub\":\"u-" + email + "\",\"email\":\"" + email + "\"}";
        Preference.setIdToken("e30." + Base64.encodeToString(claims.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig");
        restartArea();
        set(ActivityUtils.class, null, "playServicesAvailable", Boolean.TRUE);
        MessageBuilder.getInstance().notifyStart();
        ShadowLooper.idleMainLooper();
        MessageBuilder.getInstance().notifyStart();
        ShadowLooper.idleMainLooper();
    }

    public static String encode(List<PlaceInfo> places) {
        return XorCipher.xorEncodeBase64NoWrap(new Gson().toJson(places), AppAnalytics.userKeyName);
    }

    public static List<PlaceInfo> decode(String text) {
        return new Gson().fromJson(XorCipher.xorDecodeBase64(text, AppAnalytics.userKeyName),
                new TypeToken<List<PlaceInfo>>() {
                }.getType());
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static PlaceInfo place(String id, String name, double lat, double lng, boolean arrive, boolean leave, long time) {
        PlaceInfo p = new PlaceInfo();
        p.setId(id);
        p.setName(name);
        p.setLat(lat);
        p.setLng(lng);
        p.setRadius(150);
        p.setArrive(arrive);
        p.setLeave(leave);
        p.setTime(time);
        return p;
    }

    public static ArrayList<PlaceInfo> list(PlaceInfo... places) {
        return new ArrayList<>(java.util.Arrays.asList(places));
    }
}
