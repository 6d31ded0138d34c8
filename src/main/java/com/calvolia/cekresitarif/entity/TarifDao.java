/*
 * Maps TarifRecord objects to rows of the tarif table for greenDAO. Properties gives each column
 * an ordinal, and createTarifTable builds the columns in that same order. bindValues writes each
 * field to statement slot ordinal plus one, and readEntity reads each from cursor column offset
 * plus ordinal. AbstractDao calls these overrides for insert, update and load, so adding or moving
 * a column means changing all four in step.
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
 * DAO for table "tarif".
*/
public class TarifDao extends AbstractDao<TarifRecord, Long> {

    public static final String TABLENAME = "tarif";

    /**
     * Properties of entity TarifRecord.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. Id is the primary key and is stored in the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Weight is a TEXT column, so values are stored as given and SQL comparisons on it are
         * textual: "10" sorts before "9".
         */
        public final static Property Berat = new Property(1, String.class, "berat", false, "berat");
        public final static Property Asal = new Property(2, String.class, "asal", false, "asal");
        public final static Property Tujuan = new Property(3, String.class, "tujuan", false, "tujuan");
        public final static Property Ekspedisi = new Property(4, String.class, "ekspedisi", false, "ekspedisi");
        public final static Property KodeAsal = new Property(5, String.class, "kode_asal", false, "kode_asal");
        public final static Property KodeTujuan = new Property(6, String.class, "kode_tujuan", false, "kode_tujuan");
        /**
         * Both harga columns are TEXT, stored as given, with no check that one is below the other.
         */
        public final static Property HargaDari = new Property(7, String.class, "harga_dari", false, "harga_dari");
        public final static Property HargaSampai = new Property(8, String.class, "harga_sampai", false, "harga_sampai");
        /**
         * Stored as INTEGER milliseconds since the epoch, converted in bindValues and readEntity.
         */
        public final static Property Tgl = new Property(9, java.util.Date.class, "tgl", false, "tgl");
        public final static Property Json = new Property(10, String.class, "json", false, "json");
    }


    public TarifDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTarifTable(Database db, boolean ifNotExists) {
        // When ifNotExists is set, the same prefix goes before both the table name and the index
        // name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index created after this table orders rows newest tgl first, and rows with equal tgl
        // by highest _id first.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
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
        db.execSQL("CREATE INDEX " + constraint + "IDX_tarif_tgl_DESC__id_DESC " +
                "ON tarif" +
                " (\"tgl\" DESC,\"_id\" DESC);");
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Long getKey(TarifRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected final Long updateKeyAfterInsert(TarifRecord entity, long rowId) {
        // Called after an insert with the new row id, so an entity inserted with a null id gets
        // its generated key.
        entity.setId(rowId);
        return rowId;
    }

    protected final void bindValues(SQLiteStatement stmt, TarifRecord entity) {
        // Statements are reused between rows, so old bindings are cleared first. A null field is
        // then left unbound and is written as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so AUTOINCREMENT chooses the key on insert.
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
            // Slot 6 holds kodeAsal even though TarifRecord declares kodeAsal before ekspedisi.
            // Slot numbers follow the column order, not the field order.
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
            // For example, a tgl of 1000 ms after the epoch is bound as 1000 and read back as new
            // Date(1000).
            stmt.bindLong(10, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            // json is the eleventh and last slot, matching the last column.
            stmt.bindString(11, json);
        }
    }

    protected final void bindValues(DatabaseStatement stmt, TarifRecord entity) {
        // Binds the same values as the SQLiteStatement overload, through greenDAO's database
        // wrapper. Both overloads must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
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
            stmt.bindLong(10, tgl.getTime());
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(11, json);
        }
    }
    
    public TarifRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow TarifRecord's constructor order, with ekspedisi before kodeAsal. For a
        // cursor whose tarif columns start at 5, ekspedisi is read at 5 + 4 = 9 and json at 5 + 10
        // = 15.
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

    public void readEntity(Cursor cursor, TarifRecord entity, int offset) {
        // Fills an existing entity in place instead of creating a new one, with the same null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBerat(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAsal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTujuan(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEkspedisi(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKodeAsal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKodeTujuan(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHargaDari(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHargaSampai(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // A NULL tgl stays null instead of becoming new Date(0).
        entity.setTgl(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    public boolean hasKey(TarifRecord entity) {
        // Only a null id counts as having no key.
        return entity.getId() != null;
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
