package com.veltazo.base;

import com.veltazo.R;
import com.veltazo.main.MainActivity;
import com.veltazo.ui.CustomPwdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.viewer.helper.Navigator;
import events.EventBus;
import events.MessageTypeConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VFragmentActivityTest {

    /** Records the command codes posted (16: five wrong PINs, 17: lockout). */
    public static class Commands {
        final List<Integer> types = new ArrayList<>();

        public void onEventMainThread(MessageTypeConverter e) {
            types.add(e.type);
        }
    }

    private final Commands commands = new Commands();

    @Before
    public void appInBackground() {
        // Robolectric never stops the activities of earlier tests; this process starts with none started.
        VFragmentActivity.startedCount = 0;
        Preference.setPasswordProtection("1234");
        EventBus.register(commands);
    }

    @After
    public void unregister() {
        EventBus.unregister(commands);
    }

    private static ActivityController<MainActivity> openMain() {
        return Robolectric.buildActivity(MainActivity.class, Navigator.mainIntent(RuntimeEnvironment.getApplication())).setup();
    }

    private static void enter(VFragmentActivity activity, String pin) {
        ((CustomPwdView) activity.pinDialog.findViewById(R.id.pwd_view)).setText(pin);
    }

    @Test
    public void pinAskedWhenTheSignedInAppComesToTheForeground() {
        // Nobody signed in: no PIN prompt.
        ActivityController<MainActivity> controller = openMain();
        assertNull(((VFragmentActivity) controller.get()).pinDialog);
        controller.pause().stop();

        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
        controller = openMain();
        VFragmentActivity activity = controller.get();
        assertTrue(activity.pinDialog.isShowing());
        assertSame(activity.rootGroup, activity.coverView.getParent());
        enter(activity, "1234");
        assertFalse(activity.pinDialog.isShowing());
        assertNull(activity.coverView.getParent());

        // Background, then foreground again: asked again.
        controller.pause().stop();
        controller.restart().resume();
        assertTrue(activity.pinDialog.isShowing());
    }

    @Test
    public void wrongPinsAreCountedAndFifteenLockTheApp() {
        Preference.setXmppUser("viewer1");
        Preference.setXmppPassword("secret");
        ActivityController<MainActivity> controller = openMain();
        VFragmentActivity activity = controller.get();
        for (int i = 1; i <= 14; i++) {
            enter(activity, "0000");
            assertEquals(i < 5 ? Arrays.<Integer>asList() : Arrays.asList(16), commands.types);
        }
        assertTrue(activity.pinDialog.isShowing());
        assertFalse(Preference.isAppLocked());

        enter(activity, "0000");
        assertEquals(Arrays.asList(16, 17), commands.types);
        assertTrue(Preference.isAppLocked());
        assertFalse(activity.pinDialog.isShowing());
        assertTrue(activity.noticeDialog.isShowing());
        assertSame(activity.rootGroup, activity.coverView.getParent());

        // A locked app asks no PIN when it comes back.
        controller.pause().stop();
        activity.noticeDialog.dismiss();
        controller.restart().resume();
        assertFalse(activity.pinDialog.isShowing());
    }
}
