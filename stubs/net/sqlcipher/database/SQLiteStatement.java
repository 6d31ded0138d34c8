// Stand-in for SQLCipher's compiled statement (net.sqlcipher.database.SQLiteStatement), with the
// members greenDAO 3.3.0's EncryptedDatabaseStatement calls.
// NOT ENCRYPTED: it runs on the platform's SQLite statement (see SQLiteDatabase).
package net.sqlcipher.database;

public class SQLiteStatement {
  private final android.database.sqlite.SQLiteStatement platform;

  SQLiteStatement(android.database.sqlite.SQLiteStatement platform) {
    this.platform = platform;
  }

  public void execute() {
    platform.execute();
  }

  public long executeInsert() {
    return platform.executeInsert();
  }

  public long simpleQueryForLong() {
    return platform.simpleQueryForLong();
  }

  public void bindNull(int index) {
    platform.bindNull(index);
  }

  public void bindLong(int index, long value) {
    platform.bindLong(index, value);
  }

  public void bindDouble(int index, double value) {
    platform.bindDouble(index, value);
  }

  public void bindString(int index, String value) {
    platform.bindString(index, value);
  }

  public void bindBlob(int index, byte[] value) {
    platform.bindBlob(index, value);
  }

  public void clearBindings() {
    platform.clearBindings();
  }

  public void close() {
    platform.close();
  }
}
