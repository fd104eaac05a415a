/*
 * Opens the app database through DaoMaster.OpenHelper and upgrades older files one step at a time.
 * For files below version 9, onUpgrade drops and recreates every table. Otherwise it runs, in
 * ascending order, each migration whose version exceeds the old one. The version-12 step sets
 * MESSAGE_UPGRADE, which DaoHelper reads after opening to fill the new column.
 */
package com.veltazo.model;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 只支持单向升级（升级到新版本）
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    // flag to be used at upgrading check.
    public static boolean MESSAGE_UPGRADE = false;

    /**
     * The file name passed by DaoHelper is an absolute path under the files directory.
     */
    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 版本小于9，直接删表重建
        if (oldVersion < 9) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
            return;
        }

        // run every migration newer than the old version
        for (Migration migration : getMigrations()) {
            // Example: a version-10 file opened at schema 12 skips MigrationV10, because 10 < 10
            // is false, then runs V11 and V12.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }
    }

    private List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new MigrationV10());
        migrations.add(new MigrationV11());
        migrations.add(new MigrationV12());
        // 按版本从小到大排列
        Collections.sort(migrations, new Comparator<Migration>() {

            @Override
            public int compare(Migration lhs, Migration rhs) {
                return lhs.getVersion().compareTo(rhs.getVersion());
            }
        });
        return migrations;
    }

    /**
     * getVersion is the schema version a step upgrades to, and runMigration applies only that
     * step's changes.
     */
    private static interface Migration {
        Integer getVersion();

        void runMigration(Database db);
    }

    private static class MigrationV10 implements Migration {

        @Override
        public Integer getVersion() {
            return 10;
        }

        @Override
        public void runMigration(Database db) {
            // Existing rows receive the column defaults: 0 for modifydate, size and status, and 1
            // for uploadtype.
            db.execSQL("ALTER TABLE RECORDING ADD COLUMN " + RecordingDao.Properties.Modifydate.columnName + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE RECORDING ADD COLUMN " + RecordingDao.Properties.Size.columnName + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE RECORDING ADD COLUMN " + RecordingDao.Properties.Status.columnName + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE RECORDING ADD COLUMN " + RecordingDao.Properties.Uploadtype.columnName + " INTEGER DEFAULT 1");
        }
    }

    // 10->11
    private static class MigrationV11 implements Migration {

        @Override
        public Integer getVersion() {
            return 11;
        }

        @Override
        public void runMigration(Database db) {
            // Adds the delayed-message table introduced at version 11, passing false for the
            // if-not-exists option.
            MessageDelayDao.createTable(db,false);
        }
    }

    private static class MigrationV12 implements Migration {
        @Override
        public Integer getVersion() {
            return 12;
        }

        @Override
        public void runMigration(Database db) {
            // add new type colume.
            db.execSQL("ALTER TABLE MESSAGE ADD COLUMN " + MessageDao.Properties.Newtype.columnName + " INTEGER DEFAULT -1");
            // Existing messages hold -1 until DaoHelper sees this flag and recomputes them;
            // getMessageTypes' range check skips -1.
            MESSAGE_UPGRADE = true;
        }
    }
}
