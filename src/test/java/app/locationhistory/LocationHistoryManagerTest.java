package app.locationhistory;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.veltazo.base.Preference;
import com.veltazo.geofencing.LocationTestSupport;
import app.devicesync.SyncTestSupport;
import com.veltazo.map.LocationRecordData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import events.ConnectivityEvent;
import events.EventBus;
import events.SyncEvent;
import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocationTestSupport.grantLocation();
        Preference.setLastNickname("phone1");
        LocationTestSupport.restartArea();
    }

    @After
    public void tearDown() throws Exception {
        LocationTestSupport.unhook();
    }

    private static Location at(double lat, double lng, long time) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(time);
        return l;
    }

    /** The stand-in sends the location to the service PendingIntent; the service runs as the system would. */
    private void deliver(Location location) {
        assertEquals(1, LocationServices.deliverLocation(location));
        Intent intent = shadowOf(app).getNextStartedService();
        LocationHistoryService service = Robolectric.buildService(LocationHistoryService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int points(String path) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            if (line.contains("\"lat")) n++;
        }
        return n;
    }

    private static LocationRequest onlyRequest() {
        assertEquals(1, LocationServices.getLocationRequests().size());
        return LocationServices.getLocationRequests().values().iterator().next();
    }

    /** Turned on and restored, it records locations from the service, fence exits and activity transitions; off stops all. */
    @Test
    public void recordsDeliveredLocationsIntoTheDaysFileUntilTurnedOff() throws Exception {
        Preference.setLastFenceLocation(LocationRecordData.fromLocation(at(52.50, 13.40, 1000)));
        LocationHistoryManager manager = LocationHistoryManager.getInstance();
        manager.turnOn();
        String day = dayFile(manager);
        assertEquals(7200000L, onlyRequest().getInterval());
        assertEquals(1, LocationServices.getGeofences().size());

        deliver(at(52.51, 13.41, 2000));
        deliver(at(52.52, 13.42, 3000));
        // without background location the app may not record: the point is dropped
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        deliver(at(10, 10, 3500));
        LocationTestSupport.grantLocation();
        assertEquals(2, points(day));

        // the app restarts: restore() reopens the day's file and collects again
        LocationTestSupport.restartArea();
        manager = LocationHistoryManager.getInstance();
        deliver(at(52.525, 13.425, 3200));
        assertEquals(day, dayFile(manager));
        assertEquals(3, points(day));

        // leaving the 200 m fence records where and moves the fence there
        assertEquals(1, LocationServices.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, at(52.53, 13.43, 4000)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, points(day));
        assertEquals(52.53, LocationServices.getGeofences().get(0).getLatitude(), 1e-9);

        // running: fast, precise updates on the same service
        assertEquals(1, LocationServices.deliverActivityTransition(new ActivityTransitionEvent(8, 0, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24000L, onlyRequest().getInterval());
        assertEquals(100, onlyRequest().getPriority());

        manager.turnOff();
        assertFalse(Preference.isLocationEnabled());
        assertEquals(0, LocationServices.getLocationRequests().size());
        assertEquals(0, LocationServices.getGeofences().size());
        assertFalse(new File(day).exists());
    }

    private static void signedIn(BackendServer server) {
        Preference.saveOauthToken(server.issueTokens("history@example.com")[0]);
        Preference.putLongPref("PREF_LAST_GTOKEN_TIME", System.currentTimeMillis());
        com.veltazo.network.ApiRequestManager.setSessionValid(true);
    }

    private static String dayFile(LocationHistoryManager manager) throws Exception {
        return ((LocationHistoryRecorder) SyncTestSupport.field(LocationHistoryManager.class, manager, "recorder")).getFilePath();
    }

    private static int requests(BackendServer server, String name) {
        return server.getRequests("/storage/" + name).size();
    }

    /** The live file goes up on a connectivity change, and after the sync event every 10 min (1 h when fast). */
    @Test
    public void uploadsTheDaysFileAfterSyncEvents() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            LocationHistoryManager manager = LocationHistoryManager.getInstance();
            LocationHistoryTaskManager tasks = LocationHistoryTaskManager.getInstance();
            manager.turnOn();
            String name = new File(dayFile(manager)).getName();
            manager.onNewLocation(at(52.61, 13.41, 1000));
            // a refused upload (the token is not valid) counts a retry and keeps the task
            signedIn(server);
            Preference.saveOauthToken("not-a-token");
            EventBus.post(new SyncEvent());
            LocationTestSupport.idleUntil(() -> tasks.getTask(name).retryCount == 1);
            assertEquals("upload", tasks.getTask(name).getAction());

            signedIn(server);
            manager.onNewLocation(at(52.62, 13.42, 2000));
            EventBus.post(new ConnectivityEvent());
            LocationTestSupport.idleUntil(() -> "update".equals(tasks.getTask(name).getAction()));
            String cloudId = tasks.getTask(name).cloudId;
            assertTrue(new String(server.getStoredFile(cloudId), StandardCharsets.UTF_8).contains("52.62"));

            // ten minutes later (the manager reads the wall clock: its last upload time is set back) a sync
            // event sends the new points to the same cloud file, unless moving fast (> 10 m/s: hourly)
            SyncTestSupport.set(LocationHistoryManager.class, manager, "lastUploadDate", new java.util.Date(System.currentTimeMillis() - 600000));
            manager.onNewLocation(at(52.63, 13.43, 3000));
            int updates = requests(server, cloudId);
            manager.setSpeed(20);
            EventBus.post(new SyncEvent());
            manager.setSpeed(5);
            EventBus.post(new SyncEvent());
            LocationTestSupport.idleUntil(() -> new String(server.getStoredFile(cloudId), StandardCharsets.UTF_8).contains("52.63"));
            assertEquals(updates + 1, requests(server, cloudId));
        } finally {
            server.stop();
        }
    }

    private static File finished(String day, int retries) throws Exception {
        LocationHistoryTaskManager tasks = LocationHistoryTaskManager.getInstance();
        File file = new File(recording.RecordingFileManager.getInstance().getRecordingDir(), "phone1_-_" + day + "_60.loc");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"duration\":60}\n".getBytes(StandardCharsets.UTF_8));
        tasks.createTask("phone1_-_" + day + "_live.loc");
        tasks.setNewName("phone1_-_" + day + "_live.loc", file.getName());
        for (int i = 0; i < retries; i++) tasks.incrementRetry(file.getName());
        return file;
    }

    /** Pending uploads of finished days are retried until 11 failures; finished or spent tasks are dropped. */
    @Test
    public void pendingUploadsAreRetriedUpToTheLimit() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            signedIn(server);
            LocationHistoryTaskManager tasks = LocationHistoryTaskManager.getInstance();
            File tenth = finished("20260101-080000", 10);
            File spent = finished("20260102-080000", 11);
            File gone = finished("20260103-080000", 0);
            assertTrue(gone.delete());
            EventBus.post(new SyncEvent());
            LocationTestSupport.idleUntil(() -> "".equals(tasks.getTask(tenth.getName()).getAction()));
            assertTrue(server.getStoredFile(tenth.getName()) != null);
            assertEquals(0, requests(server, spent.getName()) + requests(server, gone.getName()));
            assertFalse(tasks.getTask(spent.getName()).isRetryable());

            tasks.removeInvalidTasks();
            assertEquals(null, tasks.getTask(tenth.getName()));
            assertEquals(null, tasks.getTask(spent.getName()));
            assertTrue(tasks.getTask(gone.getName()).isRetryable());
        } finally {
            server.stop();
        }
    }
}
