/*
 * Maps ResiRecord objects to rows of the resi table for greenDAO. Properties gives each column an
 * ordinal, and createResiTable builds the columns in that same order. bindValues writes fields to
 * statement slot ordinal plus one, and readEntity reads cursor columns at offset plus ordinal. The
 * base AbstractDao calls these overrides for insert, update and load, so ordinals, column order
 * and slot numbers must change together.
 */
package com.calvolia.cekresitarif.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "resi".
*/
public class ResiDao extends AbstractDao<ResiRecord, Long> {

    public static final String TABLENAME = "resi";

    /**
     * Properties of entity ResiRecord.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. Id is the primary key and is stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Resi = new Property(1, String.class, "resi", false, "resi");
        public final static Property Ekspedisi = new Property(2, String.class, "ekspedisi", false, "ekspedisi");
        public final static Property Keterangan = new Property(3, String.class, "keterangan", false, "keterangan");
        /**
         * Dates are kept as INTEGER milliseconds since the epoch; bindValues and readEntity
         * convert them.
         */
        public final static Property Tgl = new Property(4, java.util.Date.class, "tgl", false, "tgl");
        public final static Property Json = new Property(5, String.class, "json", false, "json");
        public final static Property Status = new Property(6, Integer.class, "status", false, "status");
    }


    public ResiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createResiTable(Database db, boolean ifNotExists) {
        // When ifNotExists is set, the same prefix goes before both the table name and the index
        // name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table must exist before the index created below. That index orders rows by resi
        // ascending, then newest tgl first, then highest _id first.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"resi\" TEXT," + // 1: resi
                "\"ekspedisi\" TEXT," + // 2: ekspedisi
                "\"keterangan\" TEXT," + // 3: keterangan
                "\"tgl\" INTEGER," + // 4: tgl
                "\"json\" TEXT," + // 5: json
                "\"status\" INTEGER);"); // 6: status
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_resi_resi_tgl_DESC__id_DESC " +
                "ON resi" +
                " (\"resi\" ASC,\"tgl\" DESC,\"_id\" DESC);");
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(ResiRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Called after an insert with the new row id, so an entity inserted with a null id gets its
     * generated id.
     */
    protected final Long updateKeyAfterInsert(ResiRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    protected final void bindValues(SQLiteStatement stmt, ResiRecord entity) {
        // Statements are reused between rows, so old bindings are cleared first. A null field is
        // then left unbound and is written as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so AUTOINCREMENT chooses the key on insert.
            stmt.bindLong(1, id);
        }

        String resi = entity.getResi();
        if (resi != null) {
            stmt.bindString(2, resi);
        }

        String ekspedisi = entity.getEkspedisi();
        if (ekspedisi != null) {
            stmt.bindString(3, ekspedisi);
        }

        String keterangan = entity.getKeterangan();
        if (keterangan != null) {
            stmt.bindString(4, keterangan);
        }

        Date tgl = entity.getTgl();
        if (tgl != null) {
            // For example, a tgl of 1000 ms after the epoch is bound as 1000 and read back by
            // readEntity as new Date(1000).
            stmt.bindLong(5, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status.intValue());
        }
    }

    protected final void bindValues(DatabaseStatement stmt, ResiRecord entity) {
        // Binds the same values as the SQLiteStatement overload, through greenDAO's database
        // wrapper. Both overloads must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String resi = entity.getResi();
        if (resi != null) {
            stmt.bindString(2, resi);
        }

        String ekspedisi = entity.getEkspedisi();
        if (ekspedisi != null) {
            stmt.bindString(3, ekspedisi);
        }

        String keterangan = entity.getKeterangan();
        if (keterangan != null) {
            stmt.bindString(4, keterangan);
        }

        Date tgl = entity.getTgl();
        if (tgl != null) {
            stmt.bindLong(5, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status.intValue());
        }
    }
    
    public ResiRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column ordinals. For a cursor
        // whose resi columns start at 3, status is read at 3 + 6 = 9.
        ResiRecord entity = new ResiRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resi
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ekspedisi
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keterangan
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // tgl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // json
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // status
        );
        return entity;
    }

    public void readEntity(Cursor cursor, ResiRecord entity, int offset) {
        // Fills an existing entity in place instead of creating a new one, with the same null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResi(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEkspedisi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeterangan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTgl(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    public boolean hasKey(ResiRecord entity) {
        // Only a null id counts as having no key.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
