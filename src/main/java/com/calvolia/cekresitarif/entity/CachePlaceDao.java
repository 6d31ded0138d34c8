/*
 * Maps CachePlace objects to rows of the cache_place table and back. The table has an
 * autoincrement id and three text columns: ekspedisi, tipe and kota. The bind and read methods
 * must use the same column order as the Properties ordinals and the CREATE TABLE statement,
 * because the base DAO drives both through them. Inserted rows get their generated id written back
 * into the entity. Loaded entities are attached to the DaoSession so they can reach it afterwards.
 */
package com.calvolia.cekresitarif.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CachePlaceDao extends AbstractDao<CachePlace, Long> {

    public static final String TABLENAME = "cache_place";

    private DaoSession daoSession;

    /**
     * Properties of entity CachePlace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset read in readEntity and is one less than the bind index
         * used in bindValues. Reordering these without the other two corrupts reads and writes.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ekspedisi = new Property(1, String.class, "ekspedisi", false, "ekspedisi");
        public final static Property tipe = new Property(2, String.class, "tipe", false, "tipe");
        public final static Property kota = new Property(3, String.class, "kota", false, "kota");
    }


    public CachePlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the table and index statements become no-ops when the objects already
        // exist, so calling this on every open is harmless. The index covers _id, tipe, ekspedisi
        // and kota, in that order.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"cache_place\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ekspedisi\" TEXT," + // 1: ekspedisi
                "\"tipe\" TEXT," + // 2: tipe
                "\"kota\" TEXT);"); // 3: kota
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_cache_place__id_tipe_ekspedisi_kota ON cache_place" +
                " (\"_id\" ASC,\"tipe\" ASC,\"ekspedisi\" ASC,\"kota\" ASC);");
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads back as a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected final Long updateKeyAfterInsert(CachePlace entity, long rowId) {
        // Copies the database-assigned row id into the entity, so it has a key immediately after
        // insert and later updates or deletes can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CachePlace entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CachePlace entity) {
        // Bindings are cleared first, so any null value left unbound is stored as SQL NULL. A null
        // id lets AUTOINCREMENT choose one. Columns are filled from getName into ekspedisi,
        // getCode into tipe and getRegion into kota, the same mapping readEntity uses in reverse.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ekspedisi = entity.getName();
        if (ekspedisi != null) {
            stmt.bindString(2, ekspedisi);
        }
 
        String tipe = entity.getCode();
        if (tipe != null) {
            stmt.bindString(3, tipe);
        }
 
        String kota = entity.getRegion();
        if (kota != null) {
            stmt.bindString(4, kota);
        }
    }

    @Override
    protected final void attachEntity(CachePlace entity) {
        super.attachEntity(entity);
        // Attaches the session after the base attach, so the entity can use the DaoSession once
        // loaded or inserted.
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CachePlace entity) {
        // Must stay in step with the SQLiteStatement variant above. Both write the same four
        // columns in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ekspedisi = entity.getName();
        if (ekspedisi != null) {
            stmt.bindString(2, ekspedisi);
        }
 
        String tipe = entity.getCode();
        if (tipe != null) {
            stmt.bindString(3, tipe);
        }
 
        String kota = entity.getRegion();
        if (kota != null) {
            stmt.bindString(4, kota);
        }
    }

    /** @inheritdoc */
    @Override
    public CachePlace readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: id, ekspedisi, tipe, kota. Each NULL column
        // arrives as null.
        CachePlace entity = new CachePlace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ekspedisi
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tipe
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // kota
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CachePlace entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CachePlace entity) {
        // An entity without an id counts as not yet stored, so the base DAO inserts it rather than
        // updating it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
