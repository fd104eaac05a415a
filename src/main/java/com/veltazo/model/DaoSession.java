/*
 * Holds one DAO per entity for a single session. The constructor clones each master DaoConfig,
 * attaches an identity scope of the requested type, builds the DAO and registers it by entity
 * class so the generic AbstractDaoSession methods reach the right DAO. clear() empties all four
 * scopes.
 */
package com.veltazo.model;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig logDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageDelayDaoConfig;
    private final DaoConfig recordingDaoConfig;

    private final LogDao logDao;
    private final MessageDao messageDao;
    private final MessageDelayDao messageDelayDao;
    private final RecordingDao recordingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's map untouched, so initIdentityScope gives this session its
        // own cache that other sessions never share.
        logDaoConfig = daoConfigMap.get(LogDao.class).clone();
        logDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageDelayDaoConfig = daoConfigMap.get(MessageDelayDao.class).clone();
        messageDelayDaoConfig.initIdentityScope(type);

        recordingDaoConfig = daoConfigMap.get(RecordingDao.class).clone();
        recordingDaoConfig.initIdentityScope(type);

        logDao = new LogDao(logDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageDelayDao = new MessageDelayDao(messageDelayDaoConfig, this);
        recordingDao = new RecordingDao(recordingDaoConfig, this);

        // Maps each entity class to its DAO, which is how generic session calls taking an entity
        // find where to store it.
        registerDao(Log.class, logDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageDelay.class, messageDelayDao);
        registerDao(Recording.class, recordingDao);
    }
    
    public void clear() {
        // Emptying the scopes drops cached entities, so later loads read rows from the database
        // again.
        logDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        messageDelayDaoConfig.clearIdentityScope();
        recordingDaoConfig.clearIdentityScope();
    }

    public LogDao getLogDao() {
        return logDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageDelayDao getMessageDelayDao() {
        return messageDelayDao;
    }

    public RecordingDao getRecordingDao() {
        return recordingDao;
    }

}
