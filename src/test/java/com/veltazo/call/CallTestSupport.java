package com.veltazo.call;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the call, preview and playback tests. */
public class CallTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * ButterKnife's click debounce re-enables itself through a post on the main looper, which
     * Robolectric drops between tests; a test starts with clicks enabled as an app start does.
     */
    public static void enableClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends ActivityController<?>> T keep(T controller) {
        opened.add(controller);
        return controller;
    }

    /** Destroys the screens a test opened, so their bus listeners don't hear the next test. */
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.close();
        }
        opened.clear();
        shadowOf(getMainLooper()).idle();
    }

    /** A user's tap; the main looper then runs what it posted (ButterKnife re-enables clicks that way). */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Commands reach the engine on their own thread (RemoteCommand.sendAsync): waits for the effect. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The visible texts under view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    public static String dialogTexts() {
        return texts(latestDialog().getWindow().getDecorView());
    }
}
