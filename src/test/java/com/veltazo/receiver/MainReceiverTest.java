package com.veltazo.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.veltazo.base.Preference;
import com.veltazo.base.ViewerApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import events.EventBus;
import events.MessageTypeConverter;
import events.NetworkChangeEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainReceiverTest {

    /** Records what the receiver posts: command codes (1 shutdown, 2 boot) and network changes. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        public void onEventMainThread(MessageTypeConverter e) {
            events.add(e.type);
        }

        public void onEventMainThread(NetworkChangeEvent e) {
            events.add("network");
        }
    }

    private final Recorder recorder = new Recorder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void register() {
        EventBus.register(recorder);
    }

    @After
    public void unregister() {
        EventBus.unregister(recorder);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static void signIn() {
        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
    }

    @Test
    public void bootOfASignedInDevicePostsTheBootCommand() {
        signIn();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(Arrays.<Object>asList(2), recorder.events);
    }

    @Test
    public void shutdownAndBootOnlyWhileSignedIn() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        broadcast(Intent.ACTION_SHUTDOWN);
        assertTrue(recorder.events.isEmpty());

        signIn();
        ViewerApplication application = (ViewerApplication) app;
        application.login("test");
        broadcast(Intent.ACTION_SHUTDOWN);
        broadcast("android.intent.action.QUICKBOOT_POWEROFF");
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(Arrays.<Object>asList(1, 1), recorder.events);
        // Only a multi-camera device drops its login on shutdown.
        assertTrue(application.isLoggedIn());
    }

    @Test
    public void alarmRearmsItselfThroughTheReceiver() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        broadcast(ViewerApplication.ACTION_ALARM);
        assertNull(alarms.getNextScheduledAlarm());

        signIn();
        broadcast(ViewerApplication.ACTION_ALARM);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000L, alarm.getTriggerAtMs());
        // The alarm goes off: its broadcast reaches MainReceiver, which arms the next one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000L, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void connectivityChangesReachNetworkUtils() {
        // From API 24 on the receiver leaves connectivity to the Application's network callback.
        new MainReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(recorder.events.isEmpty());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.<Object>asList("network"), recorder.events);
    }
}
