/*
 * Lazily builds one process-wide greenDAO stack over a writable SQLite file in the app's files
 * directory, then offers typed insert, query, update and delete helpers for log, recording,
 * message and delayed-message rows. The first call to get() runs init, which opens the file
 * through DatabaseUpgradeHelper and then derives DaoMaster, one DaoSession and the four DAOs in
 * that order. Every helper depends on those fields being set. If opening ran the version-12
 * migration, init recomputes each message's newtype before the instance is returned. The
 * distinct-value queries read the raw db handle directly, and getMessageNicknames also refills the
 * shared nicknameMap.
 */
package com.veltazo.model;

import org.greenrobot.greendao.query.QueryBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.analytics.AppAnalytics;
import converter.MessageTypeConverter;
import app.viewer.helper.AppLog;
import com.veltazo.base.ArrayResources;
import com.veltazo.base.VProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DaoHelper {

    public DaoMaster daoMaster;

    public DaoSession daoSession;

    public LogDao logDao;

    public RecordingDao recordingDao;

    public MessageDao messageDao;

    public MessageDelayDao messageDelayDao;

    /**
     * Raw handle shared by DaoMaster and by the cursor-based queries below, which bypass the DAOs.
     */
    public SQLiteDatabase db;

    /**
     * Each nickname is stored as both key and value; the map is cleared and rebuilt on every
     * getMessageNicknames call.
     */
    public HashMap<String,String> nicknameMap = new HashMap<>();

    /**
     * Volatile so that a thread reading a non-null value in get() sees a fully constructed
     * instance.
     */
    static private volatile DaoHelper _instance = null;

    /**
     * Appended directly to getFilesDir(), so the leading slash supplies the path separator.
     */
    private static final String _dbName = "/data-db3";

    private static Object lock = new Object();

    private DaoHelper() {
        init();
    }

    public static DaoHelper get() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null) {
                    _instance = new DaoHelper();
                }
            }
        }
        return _instance;
    }

    /**
     * Opens any given file read-only, independent of the singleton; it returns null instead of
     * throwing when SQLite cannot open the file, and the caller owns and must close the result.
     */
    public static SQLiteDatabase getDataBase(String file) {
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            sqliteDatabase = null;
        }
        return sqliteDatabase;
    }


    private void init() {
        String rootPath = VProvider.appContext.getFilesDir() + _dbName;

        // The helper runs onCreate or onUpgrade during getWritableDatabase, which is where
        // MESSAGE_UPGRADE may be set before it is checked below.
        SQLiteOpenHelper helper = new DatabaseUpgradeHelper(VProvider.appContext, rootPath);
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            AppAnalytics.logErrorWithParam("VIEWER_DB_OPEN_ERROR", e.getMessage());
        }

        daoMaster = new DaoMaster(db);

        daoSession = daoMaster.newSession();

        logDao = daoSession.getLogDao();
        recordingDao = daoSession.getRecordingDao();
        messageDao = daoSession.getMessageDao();
        messageDelayDao = daoSession.getMessageDelayDao();

        // update all message type.
        if (DatabaseUpgradeHelper.MESSAGE_UPGRADE) {
            // The static flag is cleared before conversion, so the conversion runs at most once
            // per upgrade in this process.
            DatabaseUpgradeHelper.MESSAGE_UPGRADE = false;
            updateMessage();
        }
    }

    /* Message insert */
    public Long insertMessage(Message message) {
        messageDao.insert(message);
        // The id is read back from the entity after insert, so callers get the key the insert
        // assigned.
        return message.getId();
    }

    /* MessageDelay insert */
    public Long insertMessageDelay(MessageDelay obj) {
        messageDelayDao.insert(obj);
        return obj.getId();
    }

    public void clearMessageDelayByUser(String user) {
        // The delete runs as SQL and does not detach matching objects from the session's identity
        // scope, so cached MessageDelay instances can outlive their rows.
        messageDelayDao.queryBuilder().where(MessageDelayDao.Properties.User.eq(user)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void clearTimeOutMessageDelay() {
        // The cutoff is now minus 86,400,000 ms, so every row whose Time is more than one day
        // before now, in epoch milliseconds, is deleted.
        long timeout = System.currentTimeMillis() - 24 * 3600 * 1000;
        messageDelayDao.queryBuilder().where(MessageDelayDao.Properties.Time.lt(timeout)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /* Recording */
    public Long insertRecording(Recording recording) {
        // If insert throws, the exception is ignored and whatever id the entity already holds is
        // returned.
        try {
            recordingDao.insert(recording);
        } catch (Exception ex) {

        }
        return recording.getId();
    }

    public void updateRecording(Recording recording) {
        recordingDao.update(recording);
    }

    public void updateRecording(String filename, final int status, final int uploadtype) {
        // Every row with this filename gets the same status and uploadtype, written back in one
        // transaction by updateInTx.
        List<Recording> list = recordingDao.queryBuilder().where(RecordingDao.Properties.Filename.eq(filename)).list();
        if (list != null && !list.isEmpty()) {
            for (Recording rec : list) {
                rec.setStatus(status);
                rec.setUploadtype(uploadtype);
            }
            recordingDao.updateInTx(list);
        }
    }

    public void clearUpload(final Integer type) {
        List<Recording> list = recordingDao.queryBuilder().where(RecordingDao.Properties.Type.eq(type)).list();
        if (list != null && !list.isEmpty()) {
            for (Recording rec : list) {
                // Resets every recording of the given type to status 0 and uploadtype -1 in a
                // single transaction.
                rec.setStatus(0);
                rec.setUploadtype(-1);
            }
            recordingDao.updateInTx(list);
        }
    }

    public List<Recording> getRecording(String name) {
        QueryBuilder<Recording> qb = recordingDao.queryBuilder();
        qb.where(RecordingDao.Properties.Filename.eq(name));
        return qb.list();
    }

    public List<Recording> getRecordingsByType(Integer type) {
        QueryBuilder<Recording> qb = recordingDao.queryBuilder();
        qb.where(RecordingDao.Properties.Type.eq(type));
        // Oldest modify date first.
        qb.orderAsc(RecordingDao.Properties.Modifydate);
        return qb.list();
    }

    public List<Recording> getRecordingsByTypeAndStatus(Integer type, int status) {
        QueryBuilder<Recording> qb = recordingDao.queryBuilder();
        qb.where(RecordingDao.Properties.Type.eq(type));
        // The two where calls are combined with AND; results are sorted with the latest date
        // first.
        qb.where(RecordingDao.Properties.Status.eq(status));
        qb.orderDesc(RecordingDao.Properties.Date);
        return qb.list();
    }

    public void deleteRecording(long id) {
        recordingDao.deleteByKey(id);
    }

    public boolean recordingExist(String nick, Date date) {
        QueryBuilder<Recording> qb = recordingDao.queryBuilder();
        // Both conditions must match, and the date is compared by exact equality.
        qb.where(RecordingDao.Properties.Nickname.eq(nick), RecordingDao.Properties.Date.eq(date));
        List<Recording> list = qb.list();
        return list.size() > 0;
    }

    public boolean recordingExist(String name) {
        return getRecording(name).size() > 0;
    }

    /* Message query */
    public List<Message> getMessages(String type, String nick) {
        QueryBuilder<Message> qb = messageDao.queryBuilder();
        AppLog.logAnalytics("getMessages type: %s, nick: %s", type, nick);
        // Four cases: both null returns all messages; only type parses it with Integer.valueOf and
        // matches newtype (for example "3" gives newtype = 3), so non-numeric text throws
        // NumberFormatException; only nick matches nickname; both are ANDed.
        if (type != null || nick != null) {
            if (nick == null) {
                qb = qb.where(MessageDao.Properties.Newtype.eq(Integer.valueOf(type)));
            } else if (type == null) {
                qb = qb.where(MessageDao.Properties.Nickname.eq(nick));
            } else {
                qb = qb.where(MessageDao.Properties.Newtype.eq(type), MessageDao.Properties.Nickname.eq(nick));
            }
        }
        // Sorted descending by Time in every case.
        qb.orderDesc(MessageDao.Properties.Time);
        return qb.list();
    }

    public List<MessageDelay> getMessageDelay(String user) {
        QueryBuilder<MessageDelay> qb = messageDelayDao.queryBuilder();
        qb = qb.where(MessageDelayDao.Properties.User.eq(user));
        AppLog.logAnalytics("getMessageDelay user: %s", user);

        qb.orderDesc(MessageDelayDao.Properties.Time);
        return qb.list();
    }

    public List<Message> getMessages() {
        return getMessages(null, null);
    }

    public void updateMessage() {
        // update all type by the message type converter.
        List<Message> messages = getMessages();
        if (messages != null && messages.size() != 0) {
            for (Message m : messages) {
                // Converts each message from its stored type and writes it with a separate update,
                // outside any transaction.
                int newtype = MessageTypeConverter.toNewType(m.getType());
                m.setNewtype(newtype);
                messageDao.update(m);
            }
        }
    }

    // message statics.
    public List<String> getMessageNicknames() {
        String[] cols = {MessageDao.Properties.Nickname.name};
        // The distinct flag returns each nickname once; null nicknames are skipped below.
        Cursor cursor = db.query(true, messageDao.getTablename(), cols, null, null, null, null, null, null);
        List<String> res = new ArrayList<>();

        nicknameMap.clear();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String nick = cursor.getString(0);
            if (nick != null) {
                nicknameMap.put(nick, nick);
                res.add(nick);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return res;
    }

    public List<String> getMessageTypes() {
        String[] cols = {MessageDao.Properties.Newtype.name};
        Cursor cursor = db.query(true, messageDao.getTablename(), cols, null, null, null, null, null, null);
        List<String> res = new ArrayList<>();
        cursor.moveToFirst();
        String[] messageTypes = ArrayResources.getOptionValues();
        int N = messageTypes.length;

        while (!cursor.isAfterLast()) {
            // Newtype is used as an index into the option labels. With five labels, newtype 2
            // yields messageTypes[2], while 7 or the migration default -1 is dropped.
            int type = cursor.getInt(0);
            if (type >= 0 && type < N) {
                res.add(messageTypes[type]);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return res;
    }

    /* Log */
    public Long createLog(String text) {
        // A null id leaves _id unbound so SQLite assigns it, and LogDao.updateKeyAfterInsert
        // writes the new key back for getId.
        Log log = new Log(null, text);
        logDao.insert(log);
        return log.getId();
    }

    /* Log query */
    public Cursor getLogCursor() {
        // Returns every LOG column with the highest _id first; the caller must close the cursor.
        return db.query(logDao.getTablename(),
                logDao.getAllColumns(),
                null, null, null, null,
                LogDao.Properties.Id.columnName + " DESC");
    }

    /* Delete all messages */
    public void deleteAllMessages() {
        messageDao.deleteAll();
    }

    /* Delete all logs */
    public void deleteAllLogs() {
        logDao.deleteAll();
    }
}
