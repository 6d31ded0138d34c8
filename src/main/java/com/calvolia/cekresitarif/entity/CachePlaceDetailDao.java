/*
 * Maps CachePlaceDetail rows (key and value text tied to a parent cache row through ic_cache) to
 * and from the cache_place_detail table. Writes bind columns in Properties order, and reads
 * rebuild entities from the same offsets. findByCacheId lists every detail of one parent, sorted
 * by value, using one query prepared once and shared. Generated row ids are copied back into
 * entities after insert.
 */
package com.calvolia.cekresitarif.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "cache_place_detail".
*/
public class CachePlaceDetailDao extends AbstractDao<CachePlaceDetail, Long> {

    public static final String TABLENAME = "cache_place_detail";

    /**
     * Properties of entity CachePlaceDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long and NOT NULL, so every detail row needs a parent id. When the
         * row is read, no null check is made.
         */
        public final static Property icCache = new Property(1, long.class, "ic_cache", false, "ic_cache");
        public final static Property key = new Property(2, String.class, "key", false, "key");
        public final static Property val = new Property(3, String.class, "val", false, "val");
    }

    public CachePlaceDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists turns both statements into no-ops on an existing schema. The index pairs _id
        // with ic_cache for the parent lookups done by findByCacheId.
        db.execSQL("CREATE TABLE " + constraint + "\"cache_place_detail\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ic_cache\" INTEGER NOT NULL ," + // 1: icCache
                "\"key\" TEXT," + // 2: key
                "\"val\" TEXT);"); // 3: val
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_cache_place_detail__id_ic_cache ON cache_place_detail" +
                " (\"_id\" ASC,\"ic_cache\" ASC);");
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CachePlaceDetail entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CachePlaceDetail entity) {
        return entity != null ? entity.getId() : null;
    }

    /** Lists the details stored for one cache entry, ordered by value. */
    public List<CachePlaceDetail> findByCacheId(long icCache) {
        // The query is built once, under the DAO's lock so two threads can't both build it.
        // eq(null) only reserves parameter slot 0, which is filled below. T is the alias the query
        // builder gives this table in raw SQL, so the ordering is by val ascending.
        synchronized (this) {
            if (byCacheIdQuery == null) {
                QueryBuilder<CachePlaceDetail> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.icCache.eq(null));
                queryBuilder.orderRaw("T.'val' ASC");
                byCacheIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter here
        // can't change a query another thread is running. A parent with no details returns an
        // empty list.
        Query<CachePlaceDetail> query = byCacheIdQuery.forCurrentThread();
        query.setParameter(0, icCache);
        return query.list();
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CachePlaceDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, with no null check, because getPlaceId is a primitive long. An unset
        // parent therefore stores 0.
        stmt.bindLong(2, entity.getPlaceId());
 
        String key = entity.getLabel();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String val = entity.getNote();
        if (val != null) {
            stmt.bindString(4, val);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CachePlaceDetail entity) {
        // Must mirror the SQLiteStatement variant above, column for column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlaceId());
 
        String key = entity.getLabel();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String val = entity.getNote();
        if (val != null) {
            stmt.bindString(4, val);
        }
    }

    /** @inheritdoc */
    @Override
    public CachePlaceDetail readEntity(Cursor cursor, int offset) {
        CachePlaceDetail entity = new CachePlaceDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // icCache
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // val
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CachePlaceDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Columns map to setId, setPlaceId, setLabel and setNote, the reverse of the getters used
        // in bindValues.
        entity.setPlaceId(cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CachePlaceDetail entity) {
        // A null id means not yet inserted, so the base DAO inserts rather than updates.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built lazily on the first findByCacheId call and reused after that. Guarded by synchronized
     * on this DAO.
     */
    private Query<CachePlaceDetail> byCacheIdQuery;

}
