/*
 * Checks the upgrade from an old install. A version 3 file with only partial resi and tarif tables
 * replaces the fresh database, and the application reopens it. Afterwards the file must be at
 * version 4, with all five tables and a tarif table that takes new records.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvolia.cekresitarif.entity.TarifRecord;
import com.calvolia.cekresitarif.greenDAO.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
  @Test
  public void version3DatabaseIsRebuiltWithAllFiveTables() {
    // Robolectric has already run core.onCreate on a fresh database: put an old install's file
    // in its place and let the application open it again as it does at start.
    Application app = RuntimeEnvironment.getApplication();
    ((core) app).getDatabase().getDatabase().close();
    // The open database is closed before deletion so the old file can take its place under the
    // same name.
    app.deleteDatabase("calvolia");
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("calvolia"), null);
    old.execSQL("CREATE TABLE resi (_id INTEGER PRIMARY KEY AUTOINCREMENT, resi TEXT, ekspedisi TEXT)");
    old.execSQL("CREATE TABLE tarif (_id INTEGER PRIMARY KEY AUTOINCREMENT, berat TEXT, asal TEXT)");
    old.execSQL("INSERT INTO tarif (berat, asal) VALUES ('1000', 'Jakarta')");
    old.setVersion(3);
    old.close();
    // Reruns the application's start-up so it opens the version 3 file.
    app.onCreate();

    MainActivity main = AppHost.start();
    SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("calvolia").getPath(), null,
        SQLiteDatabase.OPEN_READONLY);
    Set<String> tables = new TreeSet<>();
    // sqlite_master also lists tables such as sqlite_sequence, which AUTOINCREMENT creates, so the
    // check below uses containsAll, not equality.
    Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
    while (cursor.moveToNext()) {
      tables.add(cursor.getString(0));
    }
    cursor.close();
    assertEquals(4, db.getVersion());
    db.close();
    assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
        "config", "resi", "tarif", "cache_place", "cache_place_detail")));
    // A positive row id shows that the rebuilt tarif table accepts every column TarifRecord
    // writes.
    assertTrue(((core) main.getApplication()).getDatabase().getTarifDao().insert(new TarifRecord()) > 0);
  }
}
