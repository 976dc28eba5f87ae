/*
 * Gives one greenDAO session over an open SQLiteDatabase, with a DAO for each of seven entity
 * types. The constructor copies each DAO's configuration from the shared map, gives the copy an
 * identity scope of the requested type, builds the DAO on it and registers it under its entity
 * class. Callers reach the DAOs through the getters or through the inherited generic entity
 * methods, which look up the DAO registered for the entity's class. clear() empties every identity
 * scope at once.
 */
package com.lorrato.shan.green_gen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, each holding the identity scope that caches entities this
     * session has loaded.
     */
    private final DaoConfig tianWIFIDaoConfig;
    private final DaoConfig tianDeviceDaoConfig;
    private final DaoConfig tianRoomDaoConfig;
    private final DaoConfig tianVarietyDaoConfig;
    private final DaoConfig tianScaneElementDaoConfig;
    private final DaoConfig tianScaneDaoConfig;
    private final DaoConfig tianTimingDaoConfig;

    private final TianWIFIDao tianWIFIDao;
    private final TianDeviceDao tianDeviceDao;
    private final TianRoomDao tianRoomDao;
    private final TianVarietyDao tianVarietyDao;
    private final TianScaneElementDao tianScaneElementDao;
    private final TianScaneDao tianScaneDao;
    private final TianTimingDao tianTimingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> 
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the map's config and from
        // other sessions. If a DAO class is missing from the map, get returns null and the clone
        // call throws NullPointerException.
        tianWIFIDaoConfig = daoConfigMap.get(TianWIFIDao.class).clone();
        tianWIFIDaoConfig.initIdentityScope(type);

        tianDeviceDaoConfig = daoConfigMap.get(TianDeviceDao.class).clone();
        tianDeviceDaoConfig.initIdentityScope(type);

        tianRoomDaoConfig = daoConfigMap.get(TianRoomDao.class).clone();
        tianRoomDaoConfig.initIdentityScope(type);

        tianVarietyDaoConfig = daoConfigMap.get(TianVarietyDao.class).clone();
        tianVarietyDaoConfig.initIdentityScope(type);

        tianScaneElementDaoConfig = daoConfigMap.get(TianScaneElementDao.class).clone();
        tianScaneElementDaoConfig.initIdentityScope(type);

        tianScaneDaoConfig = daoConfigMap.get(TianScaneDao.class).clone();
        tianScaneDaoConfig.initIdentityScope(type);

        tianTimingDaoConfig = daoConfigMap.get(TianTimingDao.class).clone();
        tianTimingDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each gets this
        // session so its entities can be attached to it.
        tianWIFIDao = new TianWIFIDao(tianWIFIDaoConfig, this);
        tianDeviceDao = new TianDeviceDao(tianDeviceDaoConfig, this);
        tianRoomDao = new TianRoomDao(tianRoomDaoConfig, this);
        tianVarietyDao = new TianVarietyDao(tianVarietyDaoConfig, this);
        tianScaneElementDao = new TianScaneElementDao(tianScaneElementDaoConfig, this);
        tianScaneDao = new TianScaneDao(tianScaneDaoConfig, this);
        tianTimingDao = new TianTimingDao(tianTimingDaoConfig, this);

        // Registration maps an entity class to its DAO, which the inherited insert, load, update
        // and delete methods use to find the DAO for an entity.
        registerDao(TianWIFI.class, tianWIFIDao);
        registerDao(TianDevice.class, tianDeviceDao);
        registerDao(TianRoom.class, tianRoomDao);
        registerDao(TianVariety.class, tianVarietyDao);
        registerDao(TianScaneElement.class, tianScaneElementDao);
        registerDao(TianScane.class, tianScaneDao);
        registerDao(TianTiming.class, tianTimingDao);
    }
    
    /**
     * Drops every cached entity, so later loads read rows from the database again instead of
     * returning objects the session already holds.
     */
    public void clear() {
        tianWIFIDaoConfig.getIdentityScope().clear();
        tianDeviceDaoConfig.getIdentityScope().clear();
        tianRoomDaoConfig.getIdentityScope().clear();
        tianVarietyDaoConfig.getIdentityScope().clear();
        tianScaneElementDaoConfig.getIdentityScope().clear();
        tianScaneDaoConfig.getIdentityScope().clear();
        tianTimingDaoConfig.getIdentityScope().clear();
    }

    public TianWIFIDao getTianWIFIDao() {
        return tianWIFIDao;
    }

    public TianDeviceDao getTianDeviceDao() {
        return tianDeviceDao;
    }

    public TianRoomDao getTianRoomDao() {
        return tianRoomDao;
    }

    public TianVarietyDao getTianVarietyDao() {
        return tianVarietyDao;
    }

    public TianScaneElementDao getTianScaneElementDao() {
        return tianScaneElementDao;
    }

    public TianScaneDao getTianScaneDao() {
        return tianScaneDao;
    }

    public TianTimingDao getTianTimingDao() {
        return tianTimingDao;
    }

}
