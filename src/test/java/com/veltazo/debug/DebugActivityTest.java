package com.veltazo.debug;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.main.MainActivity;
import com.veltazo.main.me.MeTestSupport;

import app.viewer.helper.FragmentHelper;
import app.viewer.helper.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static DebugActivity open() {
        return Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    private static TextView entry(DebugActivity debug, String prefix) {
        RecyclerView rv = debug.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(2131296491);
            if (t.getText().toString().startsWith(prefix)) return t;
        }
        throw new AssertionError("no entry " + prefix);
    }

    /** The menu Navigator.openDebug starts lists the entries; the MessageDelay tools add, count and clear rows. */
    @Test
    public void debugMenuEntriesDoTheirActions() {
        Navigator.openDebug(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        Intent start = MeTestSupport.nextStarted();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, start).setup().get();
        assertEquals("Debug", debug.getSupportActionBar().getTitle());

        entry(debug, "Add Data to MessageDelay DB").performClick();
        entry(debug, "Show Data Size of MessageDelay DB").performClick();
        assertEquals("Message Delay data Size:30", ShadowToast.getTextOfLatestToast());
        entry(debug, "Clear MessageDelay").performClick();
        entry(debug, "Show Data Size of MessageDelay DB").performClick();
        assertEquals("Message Delay data Size:0", ShadowToast.getTextOfLatestToast());

        entry(debug, "Is Xiaomi").performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Is Xiaomi: "));
        MeTestSupport.clearStarted();
        entry(debug, "startVoiceAssist").performClick();
        assertEquals(Intent.ACTION_VOICE_COMMAND, MeTestSupport.nextStarted().getAction());
        try {
            entry(debug, "Force Crash").performClick();
            fail("no crash");
        } catch (RuntimeException expected) {
            assertEquals("Forced crash", expected.getMessage());
        }
    }

    /** "Change Server" flips release/daily (the label shows the new one) and schedules the main screen for a restart. */
    @Test
    public void changeServerTogglesAndRestarts() {
        assertTrue(Preference.isServerRelease());
        DebugActivity debug = open();
        entry(debug, "Change Server (current server: release)").performClick();
        assertFalse(Preference.isServerRelease());
        assertEquals("change server to :daily", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) debug.getSystemService(Context.ALARM_SERVICE));
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(debug.isFinishing());
        entry(open(), "Change Server (current server: daily)");

        entry(open(), "force ads banner collapsible:false").performClick();
        assertTrue(Preference.isDebugAdsBannerCollapsible());
    }

    /** DeviceInfoFragment (hosted by nothing in the app) shows the device report when placed in the debug screen. */
    @Test
    public void deviceInfoShowsReport() {
        DebugActivity debug = open();
        DeviceInfoFragment info = new DeviceInfoFragment();
        FragmentHelper.replaceFragment(debug, info);
        ShadowLooper.idleMainLooper();
        String text = ((TextView) info.getView().findViewById(R.id.info)).getText().toString();
        assertTrue(text, text.contains("Screen resolution: ") && text.contains("Last received video resolution"));
    }
}
