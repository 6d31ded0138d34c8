// Stand-in for SQLCipher's database (net.sqlcipher.database.SQLiteDatabase), with the members
// greenDAO 3.3.0's EncryptedDatabase and SqlCipherEncryptedHelper call.
// NOT ENCRYPTED: SQLCipher's native library cannot run here, so this stores through the platform's
// SQLite (android.database.sqlite) in a plain, unencrypted database file.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import android.database.SQLException;

public class SQLiteDatabase {
  /** Cursor factory type of the helper's constructor; greenDAO passes none (null). */
  public interface CursorFactory {
  }

  final android.database.sqlite.SQLiteDatabase platform;

  SQLiteDatabase(android.database.sqlite.SQLiteDatabase platform) {
    this.platform = platform;
  }

  /** SQLCipher loads its native library here; the platform's SQLite needs none. */
  public static void loadLibs(Context context) {
  }

  public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
    return new PlatformCursor(platform.rawQuery(sql, selectionArgs));
  }

  public void execSQL(String sql) throws SQLException {
    platform.execSQL(sql);
  }

  public void execSQL(String sql, Object[] bindArgs) throws SQLException {
    platform.execSQL(sql, bindArgs);
  }

  public SQLiteStatement compileStatement(String sql) throws SQLException {
    return new SQLiteStatement(platform.compileStatement(sql));
  }

  public void beginTransaction() {
    platform.beginTransaction();
  }

  public void setTransactionSuccessful() {
    platform.setTransactionSuccessful();
  }

  public void endTransaction() {
    platform.endTransaction();
  }

  public boolean inTransaction() {
    return platform.inTransaction();
  }

  public boolean isDbLockedByCurrentThread() {
    return platform.isDbLockedByCurrentThread();
  }

  public boolean isOpen() {
    return platform.isOpen();
  }

  public void close() {
    platform.close();
  }

  private static final class PlatformCursor extends CursorWrapper implements net.sqlcipher.Cursor {
    PlatformCursor(android.database.Cursor cursor) {
      super(cursor);
    }
  }
}
