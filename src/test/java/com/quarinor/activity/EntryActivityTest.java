package com.quarinor.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quarinor.login.LoginActivity;
import com.veltazo.base.Preference;
import com.veltazo.base.ViewerApplication;
import com.veltazo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.viewer.helper.Navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /** The launcher's intent for this package, as the home screen builds it. */
    private static Intent launch(Application app) {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts what the launcher starts and returns the screen it opens next. */
    private static String startFromLauncher(Application app) {
        Intent intent = launch(app);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensLoginWhenNobodyIsSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ViewerApplication);
        assertNotNull(ViewerApplication.daoHelper);
        assertEquals(LoginActivity.class.getName(), startFromLauncher(app));
    }

    @Test
    public void signedInOpensMainAndAliasTogglesTheLauncherEntry() {
        Application app = RuntimeEnvironment.getApplication();
        // Signed in as the login code marks it: the saved XMPP user and password.
        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
        assertEquals(MainActivity.class.getName(), startFromLauncher(app));

        ComponentName alias = new ComponentName(app, "com.quarinor.activity.EntryActivityAlias");
        ComponentName entry = new ComponentName(app, EntryActivity.class);
        Navigator.setEntryActivityEnabled(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(entry));
        assertEquals(alias, launch(app).getComponent());
        assertEquals(MainActivity.class.getName(), startFromLauncher(app));

        Navigator.setEntryActivityEnabled(false);
        assertEquals(entry, launch(app).getComponent());
        Preference.clearCredentials();
        assertEquals(LoginActivity.class.getName(), startFromLauncher(app));
    }
}
