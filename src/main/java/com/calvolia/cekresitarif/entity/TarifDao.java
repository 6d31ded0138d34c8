package com.calvolia.cekresitarif.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.a.a.a_2;

/** 
 * DAO for table "tarif".
*/
public class TarifDao extends a_2 {

    /**
     * The index SQL below spells "tarif" literally, so a rename must change it as well.
     */
    public static final String TABLENAME = "tarif";

    /**
     * Properties of entity TarifRecord.
     */
    public static class Properties {
        /**
         * Each ordinal gives this column's position in createTarifTable and its cursor offset in
         * readEntity. Plus one, it gives the bind index in bindValues. Reorder all of them
         * together.
         */
        public final static org.a.a.g Id = new org.a.a.g(0, Long.class, "id", true, "_id");
        public final static org.a.a.g Berat = new org.a.a.g(1, String.class, "berat", false, "berat");
        public final static org.a.a.g Asal = new org.a.a.g(2, String.class, "asal", false, "asal");
        public final static org.a.a.g Tujuan = new org.a.a.g(3, String.class, "tujuan", false, "tujuan");
        public final static org.a.a.g Ekspedisi = new org.a.a.g(4, String.class, "ekspedisi", false, "ekspedisi");
        public final static org.a.a.g KodeAsal = new org.a.a.g(5, String.class, "kode_asal", false, "kode_asal");
        public final static org.a.a.g KodeTujuan = new org.a.a.g(6, String.class, "kode_tujuan", false, "kode_tujuan");
        /**
         * Prices and weight are stored as TEXT, so SQL ordering on them is textual. For example,
         * "900" sorts after "1000".
         */
        public final static org.a.a.g HargaDari = new org.a.a.g(7, String.class, "harga_dari", false, "harga_dari");
        public final static org.a.a.g HargaSampai = new org.a.a.g(8, String.class, "harga_sampai", false, "harga_sampai");
        /**
         * Stored as an INTEGER of epoch milliseconds.
         */
        public final static org.a.a.g Tgl = new org.a.a.g(9, java.util.Date.class, "tgl", false, "tgl");
        public final static org.a.a.g Json = new org.a.a.g(10, String.class, "json", false, "json");
    }


    public TarifDao(org.a.a.c.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTarifTable(org.a.a.a.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, an existing table or index makes these CREATE statements fail.
        // The index (tgl DESC, _id DESC) covers listing the whole table newest first, and _id
        // orders rows with equal timestamps.
        db.a("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"berat\" TEXT," + // 1: berat
                "\"asal\" TEXT," + // 2: asal
                "\"tujuan\" TEXT," + // 3: tujuan
                "\"ekspedisi\" TEXT," + // 4: ekspedisi
                "\"kode_asal\" TEXT," + // 5: kodeAsal
                "\"kode_tujuan\" TEXT," + // 6: kodeTujuan
                "\"harga_dari\" TEXT," + // 7: hargaDari
                "\"harga_sampai\" TEXT," + // 8: hargaSampai
                "\"tgl\" INTEGER," + // 9: tgl
                "\"json\" TEXT);"); // 10: json
        // Add Indexes
        db.a("CREATE INDEX " + constraint + "IDX_tarif_tgl_DESC__id_DESC " +
                "ON tarif" +
                " (\"tgl\" DESC,\"_id\" DESC);");
    }

    /**
     * A NULL _id reads as null, not 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(TarifRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Writes the generated rowid back into the entity so it stays tied to the inserted row.
     */
    protected final Long updateKeyAfterInsert(TarifRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // Untyped entry points called by the base DAO; they delegate to the typed methods.
    @Override
    public Object a(Object entity) {
        return getKey((TarifRecord) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((TarifRecord) entity, rowId);
    }

    protected final void bindValues(SQLiteStatement stmt, TarifRecord entity) {
        // The statement is reused, so bindings are cleared first. A null field must not inherit
        // the previous entity's value, and an unbound parameter stores NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so AUTOINCREMENT assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String berat = entity.getBerat();
        if (berat != null) {
            stmt.bindString(2, berat);
        }

        String asal = entity.getAsal();
        if (asal != null) {
            stmt.bindString(3, asal);
        }

        String tujuan = entity.getTujuan();
        if (tujuan != null) {
            stmt.bindString(4, tujuan);
        }

        String ekspedisi = entity.getEkspedisi();
        if (ekspedisi != null) {
            stmt.bindString(5, ekspedisi);
        }

        String kodeAsal = entity.getKodeAsal();
        if (kodeAsal != null) {
            stmt.bindString(6, kodeAsal);
        }

        String kodeTujuan = entity.getKodeTujuan();
        if (kodeTujuan != null) {
            stmt.bindString(7, kodeTujuan);
        }

        String hargaDari = entity.getHargaDari();
        if (hargaDari != null) {
            stmt.bindString(8, hargaDari);
        }

        String hargaSampai = entity.getHargaSampai();
        if (hargaSampai != null) {
            stmt.bindString(9, hargaSampai);
        }

        Date tgl = entity.getTgl();
        if (tgl != null) {
            // Example: a Date 1000 ms after the epoch binds 1000.
            stmt.bindLong(10, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(11, json);
        }
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (TarifRecord) entity);
    }

    /**
     * Must use the same index mapping as the SQLiteStatement overload; change the two together.
     */
    protected final void bindValues(org.a.a.a.c stmt, TarifRecord entity) {
        stmt.c();

        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }

        String berat = entity.getBerat();
        if (berat != null) {
            stmt.a(2, berat);
        }

        String asal = entity.getAsal();
        if (asal != null) {
            stmt.a(3, asal);
        }

        String tujuan = entity.getTujuan();
        if (tujuan != null) {
            stmt.a(4, tujuan);
        }

        String ekspedisi = entity.getEkspedisi();
        if (ekspedisi != null) {
            stmt.a(5, ekspedisi);
        }

        String kodeAsal = entity.getKodeAsal();
        if (kodeAsal != null) {
            stmt.a(6, kodeAsal);
        }

        String kodeTujuan = entity.getKodeTujuan();
        if (kodeTujuan != null) {
            stmt.a(7, kodeTujuan);
        }

        String hargaDari = entity.getHargaDari();
        if (hargaDari != null) {
            stmt.a(8, hargaDari);
        }

        String hargaSampai = entity.getHargaSampai();
        if (hargaSampai != null) {
            stmt.a(9, hargaSampai);
        }

        Date tgl = entity.getTgl();
        if (tgl != null) {
            stmt.a(10, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.a(11, json);
        }
    }

    @Override
    protected void a(org.a.a.a.c stmt, Object entity) {
        bindValues(stmt, (TarifRecord) entity);
    }
    
    /**
     * Arguments follow column order. That differs from TarifRecord's field order, where kodeAsal
     * is declared before ekspedisi, so the constructor's parameter order is the contract. offset
     * is where this entity's columns begin in the cursor.
     */
    public TarifRecord readEntity(Cursor cursor, int offset) {
        TarifRecord entity = new TarifRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // berat
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // asal
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tujuan
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ekspedisi
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kodeAsal
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // kodeTujuan
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hargaDari
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hargaSampai
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // tgl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // json
        );
        return entity;
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
    
}
