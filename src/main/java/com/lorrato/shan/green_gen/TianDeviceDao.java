/*
 * Maps TianDevice objects to the nine-column TIAN_DEVICE table for greenDAO. The static methods
 * create and drop the table, bindValues writes an entity into an insert or update statement, the
 * readEntity methods build or refill an entity from a cursor row, and the key methods use the id
 * column. Column order is fixed across Properties, the CREATE TABLE text, the bind indexes, which
 * are one more than the ordinal, and the cursor offsets, so a new column must go in the same
 * position in all four.
 */
package com.lorrato.shan.green_gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TIAN_DEVICE.
*/
public class TianDeviceDao extends AbstractDao<TianDevice, Long> {

    /**
     * Table name, the same text quoted in the create and drop SQL.
     */
    public static final String TABLENAME = "TIAN_DEVICE";

    /**
     * Properties of entity TianDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with primary key set to true makes _id the key column that readKey reads at
         * offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Productid = new Property(1, String.class, "productid", false, "PRODUCTID");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Roomid = new Property(6, Long.class, "roomid", false, "ROOMID");
        public final static Property Varietyid = new Property(7, Long.class, "varietyid", false, "VARIETYID");
        public final static Property Wifiid = new Property(8, Long.class, "wifiid", false, "WIFIID");
    };


    public TianDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public TianDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, a second call leaves an existing table alone instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id of type INTEGER PRIMARY KEY is SQLite's row id, so an insert with no id bound
        // gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "'TIAN_DEVICE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRODUCTID' TEXT," + // 1: productid
                "'ADDRESS' TEXT," + // 2: address
                "'NAME' TEXT," + // 3: name
                "'ICON' TEXT," + // 4: icon
                "'TYPE' INTEGER," + // 5: type
                "'ROOMID' INTEGER," + // 6: roomid
                "'VARIETYID' INTEGER," + // 7: varietyid
                "'WIFIID' INTEGER);"); // 8: wifiid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, a missing table is not an error; DaoMaster's upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIAN_DEVICE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TianDevice entity) {
        // The statement may be reused, and a null field below skips its bind, so clearing first
        // makes that column NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // The bind index is the column ordinal plus one, since SQLite parameters start at 1: id
        // goes to 1 and wifiid to 9.
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the insert gets a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String productid = entity.getProductid();
        if (productid != null) {
            stmt.bindString(2, productid);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for bindLong.
            stmt.bindLong(6, type);
        }
 
        Long roomid = entity.getRoomid();
        if (roomid != null) {
            stmt.bindLong(7, roomid);
        }
 
        Long varietyid = entity.getVarietyid();
        if (varietyid != null) {
            stmt.bindLong(8, varietyid);
        }
 
        Long wifiid = entity.getWifiid();
        if (wifiid != null) {
            stmt.bindLong(9, wifiid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor; with offset 3 the id is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TianDevice readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL becomes null rather than a number;
        // with offset 3, wifiid comes from column 11.
        TianDevice entity = new TianDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // roomid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // varietyid
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // wifiid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TianDevice entity, int offset) {
        // Refills an existing object in place and sets every field, nulls included, so nothing
        // from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRoomid(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setVarietyid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setWifiid(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TianDevice entity, long rowId) {
        // After an insert the entity takes the row id SQLite gave it, so a later update or delete
        // by key finds it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TianDevice entity) {
        // A null entity has no key and gives null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true; TianDevice has a setter for each column, which the in-place readEntity
        // uses.
        return true;
    }
    
}
