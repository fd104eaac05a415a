package lib;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import app.math.Ints;
import app.math.Longs;
import app.math.UnsignedLongs;
import app.remoteconfig.RemoteConfigSettings;
import app.scope.ScopeComparator;
import auth.AuthToken;
import cache.key.EmptySignature;
import cache.key.ObjectKey;
import clearcut.parcel.ClearcutResultCreator;
import com.google.android.gms.clearcut.zzc;
import com.google.android.gms.common.api.Scope;
import support.customtabs.CustomTabsCallback;
import support.customtabs.CustomTabsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The bundled library pieces that are in the build, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void mathClampsSaturatesAndComparesUnsigned() {
        assertEquals(10, Ints.clamp(15, 0, 10));
        assertEquals(0, Ints.clamp(-3, 0, 10));
        assertEquals(5, Ints.clamp(9, 5, 5));
        try {
            Ints.clamp(1, 10, 0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("min (10) must be less than or equal to max (0)", e.getMessage());
        }
        assertEquals(Integer.MAX_VALUE, Ints.saturatedToInt(Long.MAX_VALUE));
        assertEquals(Integer.MIN_VALUE, Ints.saturatedToInt(Long.MIN_VALUE));
        assertEquals(-1, Longs.compare(1, 2));
        assertTrue(UnsignedLongs.compareUnsigned(-1L, 1L) > 0);
        assertEquals(Long.divideUnsigned(-1L, 3), UnsignedLongs.divideUnsigned(-1L, 3));
        assertEquals("18446744073709551615", UnsignedLongs.toUnsignedString(-1L));
        assertEquals("ff", UnsignedLongs.toUnsignedString(255L, 16));
        try {
            UnsignedLongs.toUnsignedString(1L, 37);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            UnsignedLongs.divideUnsigned(1L, 0L);
            fail();
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void cacheKeysDigestTheirObject() throws Exception {
        MessageDigest a = MessageDigest.getInstance("SHA-256");
        MessageDigest b = MessageDigest.getInstance("SHA-256");
        new ObjectKey("x").updateDiskCacheKey(a);
        b.update("x".getBytes("UTF-8"));
        assertArrayEquals(b.digest(), a.digest());
        assertEquals(new ObjectKey("x"), new ObjectKey("x"));
        assertNotEquals(new ObjectKey("x"), new ObjectKey("y"));
        MessageDigest empty = MessageDigest.getInstance("SHA-256");
        EmptySignature.getInstance().updateDiskCacheKey(empty);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), empty.digest());
        try {
            new ObjectKey(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void remoteConfigSettingsRejectANegativeInterval() {
        RemoteConfigSettings.Builder builder = new RemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(30);
        try {
            builder.setMinimumFetchIntervalInSeconds(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        RemoteConfigSettings settings = builder.build();
        assertEquals(30, settings.getMinimumFetchIntervalInSeconds());
        assertEquals(60, settings.getFetchTimeoutInSeconds());
        assertEquals(43200, new RemoteConfigSettings.Builder().build().getMinimumFetchIntervalInSeconds());
    }

    @Test
    public void tokensAndScopesCompareByValue() {
        assertEquals(new AuthToken(null), new AuthToken(null));
        assertEquals(new AuthToken("t").hashCode(), new AuthToken("t").hashCode());
        assertNotEquals(new AuthToken("t"), new AuthToken("u"));
        assertTrue(new AuthToken("t").toString().contains("token=t"));
        Scope[] scopes = {new Scope("b"), new Scope("B"), new Scope("a")};
        Arrays.sort(scopes, ScopeComparator.INSTANCE);
        assertEquals("B", scopes[0].getScopeUri());
        assertEquals("b", scopes[2].getScopeUri());
    }

    @Test
    public void clearcutCreatorReadsTheFieldsInTheirOrder() {
        Parcel parcel = Parcel.obtain();
        new zzc(true, 5L, 7L).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(new zzc(true, 5L, 7L), new ClearcutResultCreator().createFromParcel(parcel));
        assertEquals(3, new ClearcutResultCreator().newArray(3).length);
    }

    @Test
    public void customTabsCallsTravelWithTheirCodes() throws Exception {
        int[] seen = new int[1];
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(CustomTabsService.DESCRIPTOR);
                seen[0] = code;
                assertEquals(42L, data.readLong());
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        };
        assertTrue(CustomTabsService.Stub.asInterface(remote).warmup(42L));
        assertEquals(2, seen[0]);

        String[] command = new String[1];
        CustomTabsCallback.Stub callback = new CustomTabsCallback.Stub() {
            public void onChannelEvent(int i, Bundle b) { }
            public void onSessionEvent(String s, Bundle b) { }
            public void onCallbackResult(Bundle b) { }
            public void onCustomEvent(String s, Bundle b) { }
            public void onUrlEvent(int i, android.net.Uri u, boolean r, Bundle b) { }
            public Bundle handleCommand(String s, Bundle b) {
                command[0] = s;
                Bundle result = new Bundle();
                result.putString("echo", s);
                return result;
            }
            public void onTaskEvent(int w, int h, Bundle b) { }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CustomTabsCallback.DESCRIPTOR);
        data.writeString("ping");
        data.writeInt(0);
        callback.transact(7, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(1, reply.readInt());
        assertEquals("ping", Bundle.CREATOR.createFromParcel(reply).getString("echo"));
        assertEquals("ping", command[0]);
    }
}
