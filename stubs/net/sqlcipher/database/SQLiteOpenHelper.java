// Stand-in for SQLCipher's open helper (net.sqlcipher.database.SQLiteOpenHelper), which greenDAO
// 3.3.0's SqlCipherEncryptedHelper extends.
// NOT ENCRYPTED: SQLCipher's native library cannot run here. The database is opened, created and
// upgraded by a platform SQLiteOpenHelper (android.database.sqlite) in a plain file; the password
// is taken and not used.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {
  private final android.database.sqlite.SQLiteOpenHelper platform;
  private SQLiteDatabase database;

  public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    // The factory argument is dropped and null passed on, so a cursor factory given here has no
    // effect, unlike SQLCipher's helper, which opens the database with it.
    platform = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
      @Override
      public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onCreate(wrap(db));
      }

      @Override
      public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
      }

      @Override
      public void onOpen(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onOpen(wrap(db));
      }
    };
  }

  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  public void onOpen(SQLiteDatabase db) {
  }

  public synchronized SQLiteDatabase getWritableDatabase(String password) {
    return wrap(platform.getWritableDatabase());
  }

  public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
    return wrap(platform.getWritableDatabase());
  }

  public synchronized SQLiteDatabase getReadableDatabase(String password) {
    return wrap(platform.getReadableDatabase());
  }

  public synchronized SQLiteDatabase getReadableDatabase(char[] password) {
    return wrap(platform.getReadableDatabase());
  }

  private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
    if (database == null || database.platform != db) {
      database = new SQLiteDatabase(db);
    }
    return database;
  }
}
