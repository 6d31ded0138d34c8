/*
 * Sets up the greenDAO schema at version 4: it creates the five tables, registers the five DAO
 * classes and opens DaoSession objects over one Database. An OpenHelper subclass opens the
 * database and builds the tables when it is first created. A DaoMaster built on that database then
 * hands out sessions that share its DAO configuration.
 */
package com.calvolia.cekresitarif.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE statements. With ifNotExists false, a table that already
        // exists makes its statement fail.
        CachePlaceDao.createTable(db, ifNotExists);
        CachePlaceDetailDao.createTable(db, ifNotExists);
        ConfigDao.createTable(db, ifNotExists);
        ResiDao.createResiTable(db, ifNotExists);
        TarifDao.createTarifTable(db, ifNotExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // This runs when the database is first created, so false is used because no table
            // exists yet.
            createAllTables(db, false);
        }
    }

    /** Open helper with the base class's upgrade, which changes nothing; subclasses do the upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO whose config DaoSession reads from daoConfigMap must be registered here, or
        // that lookup returns null.
        registerDaoClass(CachePlaceDao.class);
        registerDaoClass(CachePlaceDetailDao.class);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(ResiDao.class);
        registerDaoClass(TarifDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session a row key maps to one cached entity
     * object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
