/*
 * Stores AppSetting key and value pairs in the config table, keyed by a text primary key rather
 * than a row id. Writes bind key and value in Properties order, and reads rebuild AppSetting
 * objects from the same offsets. Because the key is supplied by the caller, nothing is written
 * back after insert. An entity with a null key counts as not stored.
 */
package com.calvolia.cekresitarif.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConfigDao extends AbstractDao<AppSetting, String> {

    public static final String TABLENAME = "config";

    /**
     * Properties of entity AppSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "KEY" in upper case, matching the CREATE TABLE statement below.
         * Ordinal 0 is its cursor offset.
         */
        public final static Property key = new Property(0,String.class, "key", true, "KEY");
        public final static Property val = new Property(1, String.class, "val", false, "val");
    }


    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The KEY column is NOT NULL and unique, so inserting a second setting with the same key
        // violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"config\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"val\" TEXT);"); // 1: val
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_config_KEY ON config" +
                " (\"KEY\" ASC);");
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public String getKey(AppSetting entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    protected final String updateKeyAfterInsert(AppSetting entity, long rowId) {
        // The SQLite row id is ignored, because the entity's own key is its primary key and is
        // already set by the caller.
        return entity.getKey();
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppSetting entity) {
        // Bindings are cleared first, so a null value is stored as SQL NULL. A null key is left
        // unbound, and the NOT NULL column then rejects the row.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(2, val);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppSetting entity) {
        // Must mirror the SQLiteStatement variant above.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(2, val);
        }
    }

    /** @inheritdoc */
    @Override
    public AppSetting readEntity(Cursor cursor, int offset) {
        AppSetting entity = new AppSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // val
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppSetting entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The value is written back through setValue, the counterpart of getVal used in
        // bindValues.
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AppSetting entity) {
        // Only a non-null key counts as stored. Saving a setting with a null key always goes down
        // the insert path.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
