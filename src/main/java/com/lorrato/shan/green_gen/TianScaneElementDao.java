/*
 * Maps TianScaneElement objects to rows of the TIAN_SCANE_ELEMENT SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity into a
 * prepared statement, and readKey and the two readEntity methods rebuild it from a cursor. Column
 * order 0 to 5 is shared by Properties, the CREATE statement, the cursor offsets and bindValues,
 * which uses the 1-based slots 1 to 6, so all four must change together. The DaoSession passed to
 * the second constructor is kept and handed to each entity the base class attaches.
 */
package com.lorrato.shan.green_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TIAN_SCANE_ELEMENT.
*/
public class TianScaneElementDao extends AbstractDao<TianScaneElement, Long> {

    /**
     * Must match the table name hard-coded in createTable and dropTable, or queries built from it
     * point at a table that was never created.
     */
    public static final String TABLENAME = "TIAN_SCANE_ELEMENT";

    /**
     * Properties of entity TianScaneElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal equals the column's position after offset in readEntity, and Id alone is the
         * key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Delay = new Property(1, String.class, "delay", false, "DELAY");
        public final static Property Command = new Property(2, String.class, "command", false, "COMMAND");
        public final static Property Commandname = new Property(3, String.class, "commandname", false, "COMMANDNAME");
        /**
         * Deviceid and Scaneid use primitive long, matching the NOT NULL columns, so they are read
         * with no isNull check and are always bound.
         */
        public final static Property Deviceid = new Property(4, long.class, "deviceid", false, "DEVICEID");
        public final static Property Scaneid = new Property(5, long.class, "scaneid", false, "SCANEID");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands that null
     * to each entity.
     */
    private DaoSession daoSession;


    public TianScaneElementDao(DaoConfig config) {
        super(config);
    }
    
    public TianScaneElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a second call on the same database does nothing; with false,
        // execSQL throws an SQLException if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so inserting with a null id lets SQLite
        // pick the key, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "'TIAN_SCANE_ELEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DELAY' TEXT," + // 1: delay
                "'COMMAND' TEXT," + // 2: command
                "'COMMANDNAME' TEXT," + // 3: commandname
                "'DEVICEID' INTEGER NOT NULL ," + // 4: deviceid
                "'SCANEID' INTEGER NOT NULL );"); // 5: scaneid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIAN_SCANE_ELEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TianScaneElement entity) {
        // The statement is reused for each entity, so bindings are cleared first; a null field
        // then leaves its slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String delay = entity.getDelay();
        if (delay != null) {
            stmt.bindString(2, delay);
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(3, command);
        }
 
        String commandname = entity.getCommandname();
        if (commandname != null) {
            stmt.bindString(4, commandname);
        }
 
        // Bound with no null check, like scaneid below, because both columns are NOT NULL.
        stmt.bindLong(5, entity.getDeviceid());
 
        stmt.bindLong(6, entity.getScaneid());
    }

    @Override
    protected void attachEntity(TianScaneElement entity) {
        super.attachEntity(entity);
        // Runs after the base attach so that every entity loaded or saved through this DAO holds
        // this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding "_id"; a NULL there gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TianScaneElement readEntity(Cursor cursor, int offset) {
        // Argument order must follow column order: with offset 2, id is read from column 2 and
        // scaneid from column 7.
        TianScaneElement entity = new TianScaneElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // delay
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // command
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commandname
            cursor.getLong(offset + 4), // deviceid
            cursor.getLong(offset + 5) // scaneid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TianScaneElement entity, int offset) {
        // Refills an existing object in place, using the same offsets and null handling as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDelay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommand(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommandname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceid(cursor.getLong(offset + 4));
        entity.setScaneid(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TianScaneElement entity, long rowId) {
        // rowId is the rowid SQLite gave the new row; since "_id" is that rowid, an insert
        // returning 7 sets id 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TianScaneElement entity) {
        // A null entity gives a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows.
        return true;
    }
    
}
