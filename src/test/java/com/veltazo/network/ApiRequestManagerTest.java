package com.veltazo.network;

import com.android.volley.*;
import com.android.volley.toolbox.StringRequest;
import app.devicesync.SyncTestSupport;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.map.MapPresenter;
import com.veltazo.base.Preference;
import com.veltazo.login.QrTestSupport;
import events.EventBus;
import java.net.*;
import java.util.*;
import loopback.BackendServer;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The API client and the token refresh against the loopback backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestManagerTest {
    private static final String GONE = "users/me@mail.example/devices/uid-gone";
    private BackendServer backend;
    private String[] tokens;
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    private final QrTestSupport.Recorder recorder = new QrTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        tokens = backend.issueTokens("me@mail.example");
        Preference.saveOauthToken(tokens[0]);
        Preference.setRefreshToken(tokens[1]);
        Preference.setLastEmail("me@mail.example");
        Preference.putLongPref("PREF_LAST_GTOKEN_TIME", System.currentTimeMillis());
        ApiRequestManager.setSessionValid(true);
        TokenManager.instance = null;
        FirebaseAnalytics.getInstance(null).clearLoggedEvents();
        EventBus.register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.unregister(recorder);
        backend.stop();
    }

    /** A request to the cloud storage with the current access token, as CloudProvider sends it. */
    private StringRequest storageList() {
        return new StringRequest(Request.Method.GET, "https://storage.service.example/storage/", answers::add, null) {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("Authorization", "Bearer " + Preference.getAuthToken());
            }
        };
    }

    private static JSONObject fcmPayload(String to) throws Exception {
        return new JSONObject().put("to", to).put("data", new JSONObject().put("message", "prefix-----" + new JSONObject().put("to", to)));
    }

    private static List<String> logged(String name) {
        List<String> params = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(null).getLoggedEvents())
            if (e.name.equals(name))
                params.add(e.params == null ? null : e.params.getString("p"));
        return params;
    }

    @Test
    public void dueTokenIsRefreshedOnceAndTheWaitingRequestsReplayed() {
        Preference.putLongPref("PREF_LAST_GTOKEN_TIME", 0);
        assertFalse(ApiRequestManager.sendAuthenticated(storageList(), "list"));
        assertFalse(ApiRequestManager.sendAuthenticated(storageList(), "list"));
        TokenManager.getInstance().enqueue(new TokenRefreshSignal());
        TokenManager.getInstance().enqueue(new TokenRefreshSignal());
        QrTestSupport.waitFor("replayed requests", () -> answers.size() == 2);
        assertEquals(1, backend.getRequests("/oauth/token").size());
        assertNotEquals(tokens[0], Preference.getAuthToken());
        // the refresh signal signs in again with the new token
        assertEquals(Preference.getAuthToken(), Preference.getXmppPassword());

        // the new token is fresh: the next request goes at once, without another refresh
        assertTrue(ApiRequestManager.sendAuthenticated(storageList(), "list"));
        QrTestSupport.waitFor("third answer", () -> answers.size() == 3);
        assertEquals(1, backend.getRequests("/oauth/token").size());
    }

    @Test
    public void refusedRefreshInvalidatesTheSessionAndDropsRequests() {
        backend.revokeRefreshToken(tokens[1]);
        Preference.putLongPref("PREF_LAST_GTOKEN_TIME", 0);
        assertFalse(ApiRequestManager.sendAuthenticated(storageList(), "list"));
        QrTestSupport.waitFor("InvalidTokenEvent", () -> recorder.first(ApiRequestManager.InvalidTokenEvent.class) != null);
        assertFalse(ApiRequestManager.getSessionValid());

        Preference.putLongPref("PREF_LAST_GTOKEN_TIME", System.currentTimeMillis());
        assertFalse(ApiRequestManager.sendAuthenticated(storageList(), "again"));
        assertTrue(logged("AUTH_REQUEST").contains("again:invalidSession"));
        assertTrue(backend.getRequests("/storage/").isEmpty());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void fcmPayloadsWithoutConnectionAreQueuedAndResent() throws Exception {
        SyncTestSupport.installPlayServices();
        SyncTestSupport.restart();
        SyncTestSupport.login(backend, "me@mail.example", "viewer1");
        SyncTestSupport.putDoc("me@mail.example", "uid-gone", "dname", "cam-gone", "dtoken", "gone");
        backend.registerFcmToken("device-1");
        String base = ServerConfig.baseUrlOverride;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ServerConfig.baseUrlOverride = "http://127.0.0.1:" + s.getLocalPort();
        }
        ApiRequestManager.sendGcm(fcmPayload("device-1"), true);
        ApiRequestManager.sendGcm(fcmPayload("not-resent"), false);
        QrTestSupport.waitFor("two failures", () -> logged("ERR_VOLLEY").size() == 2);
        assertTrue(logged("ERR_VOLLEY").get(0).startsWith("gcm:NoConnectionError:-1"));
        String stored = Preference.getAppPrefs().getString("PREF_RESEND_QUEUE", "");
        assertTrue(stored.contains("device-1") && !stored.contains("not-resent"));

        // back online: the queued payload goes out and the stored queue is cleared; an unknown token is reported
        ServerConfig.baseUrlOverride = base;
        ApiRequestManager.resendQueuedRequests();
        MapPresenter.getInstance().sendSignal(FirebaseFirestore.getInstance().document(GONE).get().getResult(), "wake", "", 60, true);
        QrTestSupport.waitFor("resent message", () -> backend.getFcmMessages().size() == 1 && logged("ERR_GCM").size() == 1);
        assertEquals("device-1", backend.getFcmMessages().get(0).to);
        assertEquals("Bearer " + Preference.getAuthToken(), backend.getRequests("/fcm/send").get(0).headers.get("authorization"));
        // the device whose token the push server no longer knows is deleted
        assertEquals("NotRegistered", logged("ERR_GCM").get(0));
        assertFalse(FirebaseFirestore.getInstance().document(GONE).get().getResult().exists());
        assertEquals("", Preference.getAppPrefs().getString("PREF_RESEND_QUEUE", null));
    }

    @Test
    public void retryPoliciesAndServerErrors() {
        boolean[][] flags = {{true, false}, {false, true}, {true, true}};
        int[] timeouts = {2500, 20000, 20000};
        float[] multipliers = {2f, 1f, 2f};
        for (int i = 0; i < flags.length; i++) {
            StringRequest request = storageList();
            assertTrue(ApiRequestManager.sendAuthenticatedRequest(request, flags[i][0], flags[i][1], "policy"));
            DefaultRetryPolicy policy = (DefaultRetryPolicy) request.getRetryPolicy();
            assertEquals(timeouts[i], policy.getCurrentTimeout());
            assertEquals(multipliers[i], policy.getBackoffMultiplier(), 0f);
        }

        // a server error reaches the error listener with its status and body
        ApiRequestManager.ErrorLogListener listener = new ApiRequestManager.ErrorLogListener("probe");
        ApiRequestManager.sendUnauthenticated(new StringRequest(Request.Method.GET, "https://api.service.example/nothing", answers::add, listener), "probe");
        QrTestSupport.waitFor("error", () -> listener.errorCode != 0);
        assertEquals(404, listener.errorCode);
        assertEquals("{\"error\":\"not found\"}", listener.errorMessage);
    }

    @Test
    public void mappedRequestSendsItsHeadersAndDeliversBytes() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + tokens[0]);
        List<byte[]> bytes = new ArrayList<>();
        MappedRequest mapped = new MappedRequest(Request.Method.GET, "https://storage.service.example/storage/", b -> bytes.add((byte[]) b), null, headers) {
        };
        RedirectStringRequest page = new RedirectStringRequest(Request.Method.GET,
                "https://login.service.example/oauth/authorize?client_id=a_viewer", r -> answers.add((String) r), null) {
        };
        ApiRequestManager.sendUnauthenticated(mapped, "mapped");
        ApiRequestManager.sendUnauthenticated(page, "page");
        QrTestSupport.waitFor("answers", () -> bytes.size() == 1 && answers.size() == 1);
        assertEquals("{\"files\":[]}", new String(bytes.get(0)));
        assertTrue(((String) mapped.responseHeaders.get("Content-Type")).startsWith("application/json"));
        // no location header: the page itself is the answer
        assertTrue(answers.get(0).startsWith("<html>"));
    }
}
