/*
 * Maps TianRoom objects to the three-column TIAN_ROOM table, covering the create and drop SQL,
 * statement binding, cursor reading and key handling. All of these follow the column order id,
 * name, icon. When columns change, the Properties ordinals, the bind indexes minus one and the
 * cursor offsets must stay equal.
 */
package com.lorrato.shan.green_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TIAN_ROOM.
*/
public class TianRoomDao extends AbstractDao<TianRoom, Long> {

    public static final String TABLENAME = "TIAN_ROOM";

    /**
     * Properties of entity TianRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key property at ordinal 0; readKey and getKey both use this id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    };


    public TianRoomDao(DaoConfig config) {
        super(config);
    }
    
    public TianRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so a plain create on an existing table
        // throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id of type INTEGER PRIMARY KEY takes SQLite's row id, so an insert with no id gets a
        // fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'TIAN_ROOM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ICON' TEXT);"); // 2: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIAN_ROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TianRoom entity) {
        // Clears all parameters first so that a null name or icon is written as NULL and not left
        // over from the last room bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Name goes to parameter 2 and icon to parameter 3, each being the column ordinal plus
            // one.
            stmt.bindString(2, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TianRoom readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2; for example, offset 0 gives id, name
        // and icon from columns 0 to 2.
        TianRoom entity = new TianRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TianRoom entity, int offset) {
        // Overwrites all three fields, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TianRoom entity, long rowId) {
        // Stores the generated row id in the room so that the object can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TianRoom entity) {
        // A null room gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
