package app.devicesync;

import android.app.Activity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.login.OAuthLogin;
import com.veltazo.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceSyncManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        SyncTestSupport.installPlayServices();
        SyncTestSupport.restart();
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Login with a code signs in to the cloud, uploads this device's document and lists the others. */
    @Test
    public void loginSignsInAndSyncsDevices() throws Exception {
        Preference.setLastNickname("viewer1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OAuthLogin.loginWithCode(activity, server.issueAuthCode("ann@example.com"));
        DeviceSyncManager dsm = DeviceSyncManager.getInstance();
        SyncTestSupport.idleUntil(dsm::isReady);
        Robolectric.buildActivity(MainActivity.class).setup();
        SyncTestSupport.idle();

        DocumentSnapshot own = FirebaseFirestore.getInstance().document("users/ann@example.com/devices/"
                + DeviceInfo.getAppInstanceKey()).get().getResult();
        assertEquals("viewer1", own.getString("dname"));
        assertEquals("login", own.getString("status"));
        System.out.println("OWN " + own);
    }
}
