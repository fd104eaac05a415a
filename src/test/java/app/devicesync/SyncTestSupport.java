package app.devicesync;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.veltazo.base.ActivityUtils;
import com.veltazo.base.RosterManager;

import org.robolectric.RuntimeEnvironment;

import com.veltazo.base.Preference;
import com.veltazo.login.OAuthLogin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import loopback.BackendServer;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the devices-area tests. The host (Google Play services) is installed through the package manager,
 * and the app's singletons, which outlive a Robolectric test in one JVM, are started afresh.
 */
public final class SyncTestSupport {
    private SyncTestSupport() {
    }

    /** Installs Google Play services and the Play Store as a device with Google's apps has them. */
    public static void installPlayServices() throws Exception {
        Object certs = field(Class.forName("com.google.android.gms.common.zzm"), null, "zza");
        Object cert = java.lang.reflect.Array.get(certs, 0);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(cert));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 240000000;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        set(ActivityUtils.class, null, "playServicesAvailable", null);
    }

    /** Fresh Firebase stand-ins, sync manager and roster. */
    public static void restart() throws Exception {
        Object dsm = field(DeviceSyncManager.class, null, "instance");
        if (dsm != null)
            ((DeviceSyncManager) dsm).removeDeviceListener();
        set(DeviceSyncManager.class, null, "instance", null);
        set(FirebaseAuth.class, null, "instance", null);
        set(FirebaseFirestore.class, null, "instance", null);
        RosterManager.getInstance().clearMaps();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the login screen does: the nickname, then a web-login code redeemed at the loopback server. */
    public static void login(BackendServer server, String email, String nickname) throws Exception {
        Preference.setLastNickname(nickname);
        OAuthLogin.loginWithCode(null, server.issueAuthCode(email));
        idleUntil(() -> DeviceSyncManager.getInstance().isReady());
    }

    /** Another device of the account writes its document, as its app does. */
    public static void putDoc(String email, String uid, Object... fields) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2)
            map.put((String) fields[i], fields[i + 1]);
        FirebaseFirestore.getInstance().document("users/" + email + "/devices/" + uid).set(map);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static Object field(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
