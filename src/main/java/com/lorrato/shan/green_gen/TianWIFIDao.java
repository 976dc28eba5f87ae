/*
 * Maps TianWIFI objects to rows of the TIAN_WIFI table for greenDAO's AbstractDao, with columns
 * "_id", NAME and WIFINUM in that order. bindValues writes an entity into statement slots 1 to 3,
 * and readEntity reads it back from cursor columns offset to offset + 2. Properties, the CREATE
 * statement, the binding slots and the cursor offsets all share that order. An id left null on
 * insert is filled from SQLite's rowid by updateKeyAfterInsert.
 */
package com.lorrato.shan.green_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TIAN_WIFI.
*/
public class TianWIFIDao extends AbstractDao<TianWIFI, Long> {

    public static final String TABLENAME = "TIAN_WIFI";

    /**
     * Properties of entity TianWIFI.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary key; Name and Wifinum are nullable strings, so they are bound and
         * read only when present.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Wifinum = new Property(2, String.class, "wifinum", false, "WIFINUM");
    };


    public TianWIFIDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class; unlike a DAO that overrides attachEntity, this
     * one gives entities no session.
     */
    public TianWIFIDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is SQLite's rowid, so rows inserted with a null id get a generated key; NAME and
        // WIFINUM accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TIAN_WIFI' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'WIFINUM' TEXT);"); // 2: wifinum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIAN_WIFI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TianWIFI entity) {
        // Because the statement is reused, clearing it first keeps a null name or wifinum from
        // inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // Slot 3 matches the third column; bound only when wifinum is non-null, otherwise it stays
        // NULL.
        String wifinum = entity.getWifinum();
        if (wifinum != null) {
            stmt.bindString(3, wifinum);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TianWIFI readEntity(Cursor cursor, int offset) {
        // Argument order must follow the columns: with offset 0, name is read from column 1 and
        // wifinum from column 2.
        TianWIFI entity = new TianWIFI( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // wifinum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TianWIFI entity, int offset) {
        // Updates an existing object in place, turning NULL columns into null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWifinum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TianWIFI entity, long rowId) {
        // If insert returns rowId 5, the entity's id becomes 5 and 5 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TianWIFI entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing TIAN_WIFI rows.
        return true;
    }
    
}
