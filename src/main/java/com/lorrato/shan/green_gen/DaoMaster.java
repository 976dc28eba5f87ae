/*
 * Entry point of the greenDAO schema. The static helpers create or drop all seven tables, and
 * OpenHelper builds them and seeds default data through DataInit when SQLite creates the database
 * file. A DaoMaster built on an open database registers the seven DAO classes and hands out
 * DaoSessions that share their configs. The order of use is to open the database with a helper,
 * wrap it in a DaoMaster, then call newSession.
 */
package com.lorrato.shan.green_gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it sends an existing database through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists as true makes repeated calls harmless; onCreate passes false because
        // the file is new.
        TianWIFIDao.createTable(db, ifNotExists);
        TianDeviceDao.createTable(db, ifNotExists);
        TianRoomDao.createTable(db, ifNotExists);
        TianVarietyDao.createTable(db, ifNotExists);
        TianScaneElementDao.createTable(db, ifNotExists);
        TianScaneDao.createTable(db, ifNotExists);
        TianTimingDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TianWIFIDao.dropTable(db, ifExists);
        TianDeviceDao.dropTable(db, ifExists);
        TianRoomDao.dropTable(db, ifExists);
        TianVarietyDao.dropTable(db, ifExists);
        TianScaneElementDao.dropTable(db, ifExists);
        TianScaneDao.dropTable(db, ifExists);
        TianTimingDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the file to choose
            // between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because a fresh database has no tables, so a plain CREATE TABLE is
            // enough, and an unexpected existing table would throw.
            createAllTables(db, false);
            // Seeds the default rooms, scenes and host device on first creation of the
            // database (and after every DevOpenHelper upgrade, which drops all data).
            DataInit.initRoomData(db);
            DataInit.initScaneData(db);
            DataInit.initDeviceData(db);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Uses ifExists as true so that a table absent from the old schema does not stop the
            // drop.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registered class gets a DaoConfig in daoConfigMap, which every session created
        // below shares.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TianWIFIDao.class);
        registerDaoClass(TianDeviceDao.class);
        registerDaoClass(TianRoomDao.class);
        registerDaoClass(TianVarietyDao.class);
        registerDaoClass(TianScaneElementDao.class);
        registerDaoClass(TianScaneDao.class);
        registerDaoClass(TianTimingDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches entities by key for the life of the session, so loading the same
        // row twice gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
