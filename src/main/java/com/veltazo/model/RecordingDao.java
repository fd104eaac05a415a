package com.veltazo.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECORDING".
*/
public class RecordingDao extends AbstractDao<Recording, Long> {

    public static final String TABLENAME = "RECORDING";

    /**
     * Properties of entity Recording.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Duration = new Property(6, Long.class, "duration", false, "DURATION");
        public final static Property Modifydate = new Property(7, Long.class, "modifydate", false, "MODIFYDATE");
        public final static Property Size = new Property(8, Long.class, "size", false, "SIZE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Uploadtype = new Property(10, int.class, "uploadtype", false, "UPLOADTYPE");
    }


    public RecordingDao(DaoConfig config) {
        super(config);
    }
    
    public RecordingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILENAME\" TEXT," + // 1: filename
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"USERNAME\" TEXT," + // 3: username
                "\"DATE\" INTEGER," + // 4: date
                "\"TYPE\" INTEGER," + // 5: type
                "\"DURATION\" INTEGER," + // 6: duration
                "\"MODIFYDATE\" INTEGER," + // 7: modifydate
                "\"SIZE\" INTEGER," + // 8: size
                "\"STATUS\" INTEGER NOT NULL," + // 9: status
                "\"UPLOADTYPE\" INTEGER NOT NULL );"); // 10: uploadtype
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORDING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Recording entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date.getTime());
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(7, duration);
        }

        Long modifydate = entity.getModifydate();
        if (modifydate != null) {
            stmt.bindLong(8, modifydate);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getUploadtype());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Recording entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date.getTime());
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(7, duration);
        }

        Long modifydate = entity.getModifydate();
        if (modifydate != null) {
            stmt.bindLong(8, modifydate);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getUploadtype());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recording readEntity(Cursor cursor, int offset) {
        Recording entity = new Recording( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifydate
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // size
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10) // uploadtype
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recording entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setModifydate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setUploadtype(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Recording entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Recording entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Recording entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
