package com.veltazo.main.me;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quarinor.activity.EntryActivity;
import com.veltazo.base.Preference;
import com.veltazo.login.OAuthLogin;
import com.veltazo.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Signs in the way the login code does and starts the app through its launcher; shared by the "me" tests. */
public final class MeTestSupport {
    private MeTestSupport() {
    }

    /** Saves the sign-in as OAuthLogin does after a token, then follows EntryActivity to MainActivity. */
    public static MainActivity startSignedIn(String email, String nickname) {
        Preference.saveOauthToken("token-1");
        OAuthLogin.saveUserEmail(email);
        Preference.setLastNickname(nickname);
        Robolectric.buildActivity(EntryActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps the Me tab (the last one) and returns the page's fragment. */
    public static MeFragment openMeTab(MainActivity main) {
        android.view.ViewGroup strip = main.findViewById(com.veltazo.R.id.tab_strip);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment && f.getView() != null) return (MeFragment) f;
        }
        throw new AssertionError("Me tab not shown");
    }

    /** The next activity started, skipping Robolectric's own permission-request screen. */
    public static Intent nextStarted() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /**
     * Clicks as a user does, a moment after any earlier tap: ButterKnife's click debouncer is open again (its
     * re-enable post is lost when an earlier test ends mid-click), and the main looper runs after the click.
     */
    public static void click(android.view.View v) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String nextStartedClass() {
        Intent i = nextStarted();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    public static void clearStarted() {
        while (nextStarted() != null) {
        }
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
