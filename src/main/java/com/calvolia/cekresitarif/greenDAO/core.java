/*
 * Application object that opens the encrypted greenDAO database once at process start and keeps a
 * single DaoSession for the rest of the app, plus an analytics Tracker built on first request.
 */
package com.calvolia.cekresitarif.greenDAO;

import android.support.multidex.MultiDexApplication;

import com.calvolia.cekresitarif.entity.DaoSession;
import com.calvolia.cekresitarif.entity.DaoMaster;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.resta.cek_resta.R;

import org.greenrobot.greendao.database.Database;

public class core extends MultiDexApplication {
    private DaoSession database;
    private Tracker tracker;

    /**
     * Returns null until onCreate has run.
     */
    public DaoSession getDatabase(){
        return database;
    }

    /**
     * Synchronized so concurrent first calls build only one Tracker; later calls return the cached
     * instance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalvoliaUpgradeHelper helper = new CalvoliaUpgradeHelper(this,"calvolia");
        // Opening through the helper may run CalvoliaUpgradeHelper.onUpgrade first, so the session
        // below is built on the upgraded schema.
        Database db = helper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER");
        DaoMaster daoMaster = new DaoMaster(db);
        database = daoMaster.newSession();
    }
}
