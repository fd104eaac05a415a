package com.veltazo.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltazo.base.RecordingManager;
import com.veltazo.base.VProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.veltazo.storage.RecordingsTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DaoHelperTest {
    private static final String OLD_MESSAGE = "CREATE TABLE \"MESSAGE\" (\"_id\" INTEGER PRIMARY KEY ,\"NICKNAME\" TEXT,\"TYPE\" INTEGER NOT NULL,\"TEXT\" TEXT,\"TIME\" TEXT)";

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        finish();
    }

    private static List<String> tables() {
        List<String> names = new ArrayList<>();
        try (Cursor c = DaoHelper.get().db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name GLOB '[A-Z]*' ORDER BY name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    /** Replaces the app database by one an older build left (version, tables, one message); the caller closes it. */
    private static SQLiteDatabase oldDatabase(int version, String... tables) {
        DaoHelper.get().db.close();
        File path = new File(VProvider.appContext.getFilesDir(), "data-db3");
        SQLiteDatabase.deleteDatabase(path);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String sql : tables) db.execSQL(sql);
        db.execSQL("INSERT INTO MESSAGE (NICKNAME, TYPE, TEXT, TIME) VALUES ('Back', 3, '', '20260101-100000')");
        db.setVersion(version);
        return db;
    }

    @Test
    public void createsTheFourTablesAndClearsMessageDelays() {
        DaoHelper dao = DaoHelper.get();
        assertEquals(Arrays.asList("LOG", "MESSAGE", "MESSAGE_DELAY", "RECORDING"), tables());
        long now = System.currentTimeMillis();
        dao.insertMessageDelay(new MessageDelay(null, "ann", 19, "a", now - 2 * 3600_000L));
        dao.insertMessageDelay(new MessageDelay(null, "ann", 19, "b", now - 25 * 3600_000L));
        dao.insertMessageDelay(new MessageDelay(null, "bob", 20, "c", now));
        // Older than a day goes, then per user
        dao.clearTimeOutMessageDelay();
        assertEquals("a", dao.getMessageDelay("ann").get(0).getText());
        assertEquals(1, dao.getMessageDelay("ann").size());
        dao.clearMessageDelayByUser("ann");
        assertEquals(0, dao.getMessageDelay("ann").size());
        assertEquals(1, dao.getMessageDelay("bob").size());
    }

    @Test
    public void upgradesVersion9KeepingRowsAndFillingNewColumns() throws Exception {
        File kept = new File(RecordingManager.getInstance().getRecordingDir(), "Front/Call-1.mp4");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "12345".getBytes());
        SQLiteDatabase old = oldDatabase(9, OLD_MESSAGE,
                "CREATE TABLE \"RECORDING\" (\"_id\" INTEGER PRIMARY KEY ,\"FILENAME\" TEXT,\"NICKNAME\" TEXT,\"USERNAME\" TEXT,\"DATE\" INTEGER,\"TYPE\" INTEGER,\"DURATION\" INTEGER)",
                "CREATE TABLE \"LOG\" (\"_id\" INTEGER PRIMARY KEY ,\"TEXT\" TEXT NOT NULL)");
        for (String file : new String[]{kept.getAbsolutePath(), new File(kept.getParentFile(), "Call-0.mp4").getAbsolutePath()})
            old.execSQL("INSERT INTO RECORDING (FILENAME, NICKNAME, USERNAME, DATE, TYPE, DURATION) VALUES (?, 'Front', 'u', 1000, 0, 5)", new Object[]{file});
        old.close();
        restartStore();

        DaoHelper dao = DaoHelper.get();
        assertEquals(Arrays.asList("LOG", "MESSAGE", "MESSAGE_DELAY", "RECORDING"), tables());
        assertEquals(DaoMaster.SCHEMA_VERSION, dao.db.getVersion());
        // The old message got its new type, so the type filter finds it
        assertEquals("Back", dao.getMessages("3", null).get(0).getNickname());
        assertEquals(Arrays.asList("Message type 3"), dao.getMessageTypes());
        // On load the recording whose file is gone is dropped, the other gets its size
        List<Recording> recordings = dao.getRecordingsByType(0);
        assertEquals(1, recordings.size());
        assertEquals(5L, (long) recordings.get(0).getSize());
        assertEquals(Arrays.asList("Front"), RecordingManager.getInstance().getItems());
        dao.insertMessageDelay(new MessageDelay(null, "ann", 19, "a", System.currentTimeMillis()));
        assertEquals(1, dao.getMessageDelay("ann").size());
    }

    @Test
    public void versionsBefore9StartOver() throws Exception {
        oldDatabase(8, OLD_MESSAGE).close();
        restartStore();
        assertEquals(Arrays.asList("LOG", "MESSAGE", "MESSAGE_DELAY", "RECORDING"), tables());
        assertEquals(0, DaoHelper.get().getMessages().size());
    }
}
