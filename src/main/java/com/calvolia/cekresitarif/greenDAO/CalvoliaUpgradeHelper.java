/*
 * Upgrades the app's database schema when its version rises. The parent helper's own upgrade runs
 * first. A database coming from version 1, 2 or 3 then has every user table dropped, and the five
 * tables cache_place, cache_place_detail, config, resi and tarif are rebuilt empty with their
 * indexes. From any other old version nothing more happens, so stored rows are discarded only on
 * that path.
 */
package com.calvolia.cekresitarif.greenDAO;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvolia.cekresitarif.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

public class CalvoliaUpgradeHelper extends DaoMaster.DevOpenHelper{

    public CalvoliaUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(final Database db, int oldVersion, final int newVersion) {
        // The parent upgrade runs before the drop-and-rebuild below, so the tables left by it are
        // the ones this switch drops.
        super.onUpgrade(db, oldVersion, newVersion);

        Log.d("DEBUG","DB_OLD_VERSION : "+oldVersion+", DB_NEW_VERSION : "+newVersion);

        // Cases 1 and 2 fall through to 3, so oldVersion 2 with newVersion 4 runs the same
        // rebuild; with no default, oldVersion 4 leaves the schema as the parent left it.
        switch (oldVersion){
            case 1:
            case 2:
            case 3:
                // Table names are all gathered and the cursor closed before any DROP runs, so the
                // schema is not altered while the query result is still being read.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                List<String> tables = new ArrayList<>();
                while (cursor.moveToNext()){
                    tables.add(cursor.getString(0));
                }
                cursor.close();

                for (String table : tables) {
                    // SQLite's own tables (sqlite_sequence) may not be dropped
                    if (!table.startsWith("sqlite_"))
                        db.execSQL("DROP TABLE IF EXISTS " + table);
                }

                // Recreate every table and its index from scratch
                db.execSQL("CREATE TABLE IF NOT EXISTS \"cache_place\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ekspedisi\" TEXT,\"tipe\" TEXT,\"kota\" TEXT);");
                // Dropping a table in SQLite also removes its indexes, so each index is created
                // again after its table.
                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_cache_place__id_tipe_ekspedisi_kota ON cache_place (\"_id\" ASC,\"tipe\" ASC,\"ekspedisi\" ASC,\"kota\" ASC);");
                db.execSQL("CREATE TABLE IF NOT EXISTS \"cache_place_detail\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ic_cache\" INTEGER NOT NULL ,\"key\" TEXT,\"val\" TEXT);");
                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_cache_place_detail__id_ic_cache ON cache_place_detail (\"_id\" ASC,\"ic_cache\" ASC);");
                db.execSQL("CREATE TABLE IF NOT EXISTS \"config\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"val\" TEXT);");
                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_config_KEY ON config (\"KEY\" ASC);");
                db.execSQL("CREATE TABLE IF NOT EXISTS \"resi\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"resi\" TEXT,\"ekspedisi\" TEXT,\"keterangan\" TEXT,\"tgl\" INTEGER,\"json\" TEXT,\"status\" INTEGER);");
                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_resi_resi_tgl_DESC__id_DESC ON resi (\"resi\" ASC,\"tgl\" DESC,\"_id\" DESC);");
                db.execSQL("CREATE TABLE IF NOT EXISTS \"tarif\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"berat\" TEXT,\"asal\" TEXT,\"tujuan\" TEXT,\"ekspedisi\" TEXT,\"kode_asal\" TEXT,\"kode_tujuan\" TEXT,\"harga_dari\" TEXT,\"harga_sampai\" TEXT,\"tgl\" INTEGER,\"json\" TEXT);");
                // Like the resi index, this orders by tgl then _id, both descending, so the newest
                // rows come first.
                db.execSQL("CREATE INDEX IF NOT EXISTS IDX_tarif_tgl_DESC__id_DESC ON tarif (\"tgl\" DESC,\"_id\" DESC);");
                break;
        }
    }
}
