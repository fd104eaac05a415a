/*
 * Declares schema version 12 and the four entity tables, creating or dropping them together and
 * registering their DAO classes so sessions can be built from the shared config map. OpenHelper
 * creates every table on a fresh file. DevOpenHelper upgrades by dropping and recreating all
 * tables, losing their rows, whereas DatabaseUpgradeHelper supplies stepwise migrations.
 * newSession wraps the same Database, using a session-wide identity scope by default.
 */
package com.veltazo.model;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Master of DAO (schema version 12): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes the open helper call onUpgrade on existing files, so each increase needs
     * a matching migration in DatabaseUpgradeHelper.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        LogDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageDelayDao.createTable(db, ifNotExists);
        RecordingDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        LogDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageDelayDao.dropTable(db, ifExists);
        RecordingDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            android.util.Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Without IF NOT EXISTS this expects a file with none of the tables yet, which is the
            // case when onCreate runs.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            android.util.Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps missing tables from raising an error; onCreate then rebuilds empty
            // tables at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android handle in greenDAO's StandardDatabase adapter; DaoHelper builds its
        // master through this constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, and DaoSession looks up exactly
        // these four classes there.
        registerDaoClass(LogDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageDelayDao.class);
        registerDaoClass(RecordingDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens through DevOpenHelper, so a schema version change wipes all data.
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
