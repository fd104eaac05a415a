package com.veltazo.call;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the call, preview, playback and dialog tests. */
public class CallTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** ButterKnife re-enables clicks by a main-looper post, which Robolectric drops between tests. */
    public static void enableClicks() throws ReflectiveOperationException {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public <T extends ActivityController<?>> T keep(T controller) {
        opened.add(controller);
        return controller;
    }

    /** Destroys the screens a test opened, so their bus listeners don't hear the next test. */
    public void closeAll() {
        for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.close();
        shadowOf(getMainLooper()).idle();
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Commands reach the engine on their own thread (RemoteCommand.sendAsync): waits for the effect. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The visible texts of the dialog shown last. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    public static void clickDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }
}
