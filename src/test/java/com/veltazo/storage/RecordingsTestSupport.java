package com.veltazo.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.activity.EntryActivity;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.base.VProvider;
import com.veltazo.base.ViewerApplication;
import com.veltazo.login.OAuthLogin;
import com.veltazo.main.MainActivity;
import com.veltazo.model.DaoHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the recordings-area tests: the app's singletons (which outlive a Robolectric test in one JVM) are
 * built afresh as the app start builds them, the account is saved as the login code saves it, recordings are
 * saved as a finished call recording is, and screens are started as the app starts them.
 */
public final class RecordingsTestSupport {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static BackendServer server;

    private RecordingsTestSupport() {
    }

    /** Starts the loopback server with the account signed in, then restarts the store (restartStore). */
    public static BackendServer freshStart() throws Exception {
        server = new BackendServer().start();
        signIn(server, "viewer@home.example");
        restartStore();
        return server;
    }

    /** Opens the database and loads the recording index afresh, as VProvider and ViewerApplication do at start. */
    public static void restartStore() throws Exception {
        DaoHelper old = (DaoHelper) get(DaoHelper.class, "_instance");
        if (old != null && old.db != null) old.db.close();
        set(DaoHelper.class, "_instance", null);
        VProvider.appContext = RuntimeEnvironment.getApplication();
        ViewerApplication.daoHelper = DaoHelper.get();
        ((Map<?, ?>) get(SyncStateStore.class, "states")).clear();
        set(RecordingManager.class, "instance", null);
        set(RecordingManager.class, "locationInstance", null);
        RecordingManager.getInstance().init();
        set(RecordingViewHolder.class, "dataStore", RecordingManager.getInstance());
    }

    /** Destroys the screens a test started, so they leave the event bus, and stops the server. */
    public static void finish() {
        server.stop();
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Signs the account in on the loopback server and saves it as OAuthLogin does after a login. */
    public static void signIn(BackendServer server, String email) {
        String[] tokens = server.issueTokens(email);
        Preference.saveOauthToken(tokens[0]);
        Preference.setRefreshToken(tokens[1]);
        OAuthLogin.saveUserEmail(email);
    }

    /** A finished recording of the camera folder, saved as CallController.stopRecording saves it. */
    public static File record(String folder, String name, long minutesAgo) throws IOException {
        File file = new File(new File(RecordingManager.getInstance().getRecordingDir(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("video " + name).getBytes());
        }
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        RecordingManager.getInstance().saveNewRecording(file);
        return file;
    }

    /** Starts the launcher and the main screen it opens, then taps the tab (-1: none). */
    public static MainActivity startMain(int tab) {
        Robolectric.buildActivity(EntryActivity.class).setup();
        MainActivity main = startNext(MainActivity.class);
        if (tab >= 0) {
            click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(tab));
        }
        return main;
    }

    /** Builds the screen the app asked for last (startActivity), as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
            fail("no screen started, expected " + type.getSimpleName());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    public static View row(View list, String folder) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (text(recycler.getChildAt(i), R.id.folder_name).equals(folder)) return recycler.getChildAt(i);
        throw new AssertionError("no row " + folder);
    }

    public static RecordingFileListActivity openFiles(String folder) {
        MainActivity main = startMain(1);
        click(row(fragment(main, RecordingFolderFragment.class).getView(), folder));
        return startNext(RecordingFileListActivity.class);
    }

    /** The thumbnail of a file row, which takes the row's clicks. */
    public static View file(RecordingFileListActivity files, int position) {
        RecyclerView recycler = files.findViewById(R.id.recycler_view);
        return recycler.getChildAt(position).findViewById(R.id.preview);
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        fail("no " + type.getSimpleName());
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap, then the main looper runs (layout, posted work) as it would before the next touch. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void longClick(View view) {
        view.performLongClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    static Object get(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
