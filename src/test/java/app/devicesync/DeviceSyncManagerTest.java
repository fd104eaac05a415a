package app.devicesync;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.MainActivity;
import com.veltazo.map.MapPresenter;
import com.veltazo.service.GcmService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import events.EventBus;
import events.LocationDisabledEvent;
import events.LocationReceivedEvent;
import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceSyncManagerTest {
    private static final String EMAIL = "ann@example.com";
    private BackendServer server;
    private DeviceSyncManager dsm;

    @Before
    public void setUp() throws Exception {
        SyncTestSupport.installPlayServices();
        SyncTestSupport.restart();
        server = new BackendServer().start();
        Robolectric.buildService(GcmService.class).create().get().onNewToken("tok-viewer1");
        SyncTestSupport.login(server, EMAIL, "viewer1");
        dsm = DeviceSyncManager.getInstance();
        Robolectric.buildActivity(MainActivity.class).setup();
        SyncTestSupport.idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DocumentSnapshot doc(String uid) {
        return FirebaseFirestore.getInstance().document("users/" + EMAIL + "/devices/" + uid).get().getResult();
    }

    private static String ownKey() {
        return DeviceInfo.getAppInstanceKey();
    }

    /** Login signs in to the cloud; this device's doc is uploaded, the others are listed, written and deleted; logout signs out. */
    @Test
    public void syncFromLoginToLogout() throws Exception {
        assertEquals("viewer1", doc(ownKey()).getString("dname"));
        assertEquals("tok-viewer1", doc(ownKey()).getString("dtoken"));
        assertEquals("login", doc(ownKey()).getString("status"));

        SyncTestSupport.putDoc(EMAIL, "uid-a", "dname", "cam-a", "os", "a", "caps", Arrays.asList("map", "fence"));
        SyncTestSupport.idle();
        assertEquals(1, dsm.getDevices().size());
        assertEquals("uid-a", dsm.getUidByDname("cam-a"));
        assertTrue(dsm.hasFeature("cam-a", "fence"));
        assertFalse(dsm.hasFeature("cam-a", "buzz"));

        dsm.updatePlacesByDname("cam-a", "[]");
        dsm.updateOwnField("c_prt", true, null);
        SyncTestSupport.idle();
        assertEquals("[]", doc("uid-a").getString("places"));
        assertEquals(Boolean.TRUE, doc(ownKey()).getBoolean("c_prt"));

        dsm.deleteDeviceByDname("cam-a");
        SyncTestSupport.idle();
        assertFalse(doc("uid-a").exists());
        assertTrue(dsm.getDevices().isEmpty());

        dsm.logout();
        SyncTestSupport.idle();
        assertEquals("logout", doc(ownKey()).getString("status"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(dsm.isReady());
        assertEquals("", Preference.getIdToken());
    }

    /** Per name the newest doc wins, docs without a name are skipped, the own doc is kept apart and re-uploaded only when changed. */
    @Test
    public void snapshotRules() throws Exception {
        SyncTestSupport.putDoc(EMAIL, "uid-old", "dname", "cam-a", "time", 100L);
        SyncTestSupport.putDoc(EMAIL, "uid-new", "dname", "cam-a", "time", 200L);
        SyncTestSupport.putDoc(EMAIL, "uid-x", "os", "a");
        SyncTestSupport.idle();
        assertEquals("uid-new", dsm.getUidByDname("cam-a"));
        assertEquals(1, dsm.getDevices().size());
        assertEquals("", dsm.getFieldByDname("cam-zz", "device"));
        assertNull(dsm.getFieldByDname("cam-a", "device"));

        Long uploaded = doc(ownKey()).getLong("time");
        FirebaseFirestore.getInstance().document("users/" + EMAIL + "/devices/" + ownKey()).update("places", "p");
        SyncTestSupport.idle();
        assertEquals(uploaded, doc(ownKey()).getLong("time"));
        assertEquals("p", dsm.getPlaces());
        FirebaseFirestore.getInstance().document("users/" + EMAIL + "/devices/" + ownKey()).update("dname", "other", "time", 1L);
        SyncTestSupport.idle();
        assertEquals("viewer1", doc(ownKey()).getString("dname"));
    }

    /** Each known signal reaches its handler; a refused account ignores alarms; unknown and broken signals are dropped. */
    @Test
    public void signalDispatch() throws Exception {
        List<Object> events = new ArrayList<>();
        EventBus.EventSubscriber subscriber = new EventBus.EventSubscriber() {
            public void onEventMainThread(LocationReceivedEvent e) {
                events.add(e.from + ":" + e.location);
            }

            public void onEventMainThread(LocationDisabledEvent e) {
                events.add(e.from + ":off");
            }
        };
        EventBus.register(subscriber);
        dsm.onSignal(signal("cam-a", "sendlocation", "{\"location\":\"1.5,2.5\"}"));
        dsm.onSignal(signal("cam-b", "locationdisabled", ""));
        dsm.onSignal("not json");
        dsm.onSignal(signal("cam-a", "nosuchsignal", ""));
        SyncTestSupport.idle();
        EventBus.unregister(subscriber);
        assertEquals(Arrays.asList("cam-a:1.5,2.5", "cam-b:off"), events);

        // alarm message: kept in the message history
        dsm.onSignal(signal("cam-a", "alarmmsg", "{\"type\":1,\"extra\":\"motion\",\"dname\":\"cam-a!\",\"time\":0}"));
        assertEquals("motion", ViewerApplication.daoHelper.getMessages().get(0).getText());

        // fire alarm: sounds at full volume, unless the server refused the account
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        RosterManager.getInstance().onNotice("refused");
        dsm.onSignal(signal("cam-a", "firealarm", ""));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        RosterManager.getInstance().onNotice(null);
        dsm.onSignal(signal("cam-a", "firealarm", ""));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // wake: a disconnected viewer logs in again
        ViewerApplication app = (ViewerApplication) RuntimeEnvironment.getApplication();
        app.clearLogin();
        dsm.onSignal(signal("cam-a", "wake", ""));
        assertTrue(app.isConnected());

        // change-settings: the own doc is read again and uploaded where it differs
        FirebaseFirestore.getInstance().document("users/" + EMAIL + "/devices/" + ownKey()).update("dtoken", "stale");
        dsm.onSignal(signal("cam-a", "change-settings", "{\"field\":\"places\"}"));
        SyncTestSupport.idle();
        assertEquals("tok-viewer1", doc(ownKey()).getString("dtoken"));

        // location request: answered to the asking device's push token ("locationdisabled": no place known)
        SyncTestSupport.putDoc(EMAIL, "uid-a", "dname", "cam-a", "os", "a", "dtoken", "tok-a");
        server.registerFcmToken("tok-a");
        SyncTestSupport.idle();
        dsm.onSignal(signal("cam-a", "requestlocation", ""));
        SyncTestSupport.idleUntil(() -> sent("tok-a").contains("viewer1:locationdisabled"));
    }

    /** Another device signals this one through the push server; the push host hands it to the push service. A new token reaches the own doc. */
    @Test
    public void pushReachesTheServiceAndTheSignalHandlers() throws Exception {
        GcmService service = Robolectric.buildService(GcmService.class).create().get();
        service.onNewToken("tok-renewed");
        SyncTestSupport.idle();
        assertEquals("tok-renewed", doc(ownKey()).getString("dtoken"));

        server.registerFcmToken("tok-renewed");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        MapPresenter.getInstance().sendSignal(doc(ownKey()), "firealarm", "", 60, true);
        MapPresenter.getInstance().sendSignal(doc(ownKey()), "alarmmsg", "{\"type\":1,\"extra\":\"sound\",\"dname\":\"cam-a!\",\"time\":0}", 60, true);
        SyncTestSupport.idleUntil(() -> server.getFcmMessages().size() == 2);
        for (BackendServer.FcmMessage m : server.getFcmMessages()) {
            Bundle extras = new Bundle();
            JSONObject data = m.payload.getJSONObject("data");
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.putString(key, data.getString(key));
            }
            service.onMessageReceived(new RemoteMessage(extras));
        }
        SyncTestSupport.idle();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(ViewerApplication.daoHelper.getMessages().stream().anyMatch(m -> "sound".equals(m.getText())));
    }

    /** The signals the push server accepted for one token, as "from:msg". */
    private List<String> sent(String token) throws Exception {
        List<String> result = new ArrayList<>();
        for (BackendServer.FcmMessage m : server.getFcmMessages()) {
            JSONObject signal = new JSONObject(m.payload.getJSONObject("data").getString("message").substring(11));
            if (token.equals(m.to))
                result.add(signal.getString("from") + ":" + signal.getString("msg"));
        }
        return result;
    }

    private static String signal(String from, String msg, String data) throws Exception {
        return new JSONObject().put("from", from).put("msg", msg).put("data", data).toString();
    }
}
