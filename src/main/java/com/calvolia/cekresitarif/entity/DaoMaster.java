package com.calvolia.cekresitarif.entity;

import android.content.Context;
import android.util.Log;

import org.a.a.b_2;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends b_2 {
    /**
     * Passed both to the open helper and to the base class; change it whenever a table's shape
     * changes.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.a.a db, boolean ifNotExists) {
        // Every DAO registered in the constructor needs its table created here.
        CachePlaceDao.createTable(db, ifNotExists);
        CachePlaceDetailDao.createTable(db, ifNotExists);
        ConfigDao.createTable(db, ifNotExists);
        ResiDao.createResiTable(db, ifNotExists);
        TarifDao.createTarifTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends org.a.a.a.b {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.a.a db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The tables are created with ifNotExists false, so an existing table makes this fail
            // rather than being reused.
            createAllTables(db, false);
        }
    }

    public DaoMaster(org.a.a.a.a db) {
        super(db, SCHEMA_VERSION);
        a(CachePlaceDao.class);
        a(CachePlaceDetailDao.class);
        a(ConfigDao.class);
        a(ResiDao.class);
        a(TarifDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a, org.a.a.b.d.Session, c);
    }
    
}
