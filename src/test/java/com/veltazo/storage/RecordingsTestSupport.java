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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import loopback.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the recordings-area tests. The app's singletons outlive a Robolectric test in one JVM, so the store
 * is built afresh as the app start builds it; the account is saved as the login code saves it; screens are
 * started from the Intents the app sends.
 */
public final class RecordingsTestSupport {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static BackendServer server;

    /** Starts the loopback server, signs the account in there and saves it as OAuthLogin does, restarts the store. */
    public static BackendServer freshStart() throws Exception {
        server = new BackendServer().start();
        String[] tokens = server.issueTokens("viewer@home.example");
        Preference.saveOauthToken(tokens[0]);
        Preference.setRefreshToken(tokens[1]);
        OAuthLogin.saveUserEmail("viewer@home.example");
        restartStore();
        return server;
    }

    /** Opens the database and loads the recording index afresh, as VProvider and ViewerApplication do at start. */
    public static void restartStore() throws Exception {
        DaoHelper old = (DaoHelper) field(DaoHelper.class, "_instance").get(null);
        if (old != null) old.db.close();
        field(DaoHelper.class, "_instance").set(null, null);
        VProvider.appContext = RuntimeEnvironment.getApplication();
        ViewerApplication.daoHelper = DaoHelper.get();
        ((Map<?, ?>) field(SyncStateStore.class, "states").get(null)).clear();
        field(RecordingManager.class, "instance").set(null, null);
        field(RecordingManager.class, "locationInstance").set(null, null);
        RecordingManager.getInstance().init();
        field(RecordingViewHolder.class, "dataStore").set(null, RecordingManager.getInstance());
    }

    /** Destroys the screens a test started (they leave the event bus) and stops the server. */
    public static void finish() {
        server.stop();
        for (ActivityController<?> c : started)
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        started.clear();
    }

    /** A finished recording of a camera folder, saved as CallController.stopRecording saves it. */
    public static File record(String folder, String name, long minutesAgo) throws Exception {
        File file = new File(new File(RecordingManager.getInstance().getRecordingDir(), folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("video " + name).getBytes());
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        RecordingManager.getInstance().saveNewRecording(file);
        return file;
    }

    /** Starts the launcher and the main screen it opens, then taps the tab (-1: none). */
    public static MainActivity startMain(int tab) {
        Robolectric.buildActivity(EntryActivity.class).setup();
        MainActivity main = startNext(MainActivity.class);
        if (tab >= 0) click(((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(tab));
        return main;
    }

    /** Builds the screen the app started last. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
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

    /** The user opens the Recordings tab and taps the folder. */
    public static RecordingFileListActivity openFiles(String folder) {
        click(row(fragment(startMain(1), RecordingFolderFragment.class).getView(), folder));
        return startNext(RecordingFileListActivity.class);
    }

    /** The thumbnail of a file row, which takes the row's clicks. */
    public static View file(RecordingFileListActivity files, int position) {
        return ((RecyclerView) files.findViewById(R.id.recycler_view)).getChildAt(position).findViewById(R.id.preview);
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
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

    /** Runs the main looper until the condition holds (answers from the network and background loads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
