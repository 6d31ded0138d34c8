// Stand-in for SQLCipher's cursor type (net.sqlcipher.Cursor), as greenDAO's EncryptedDatabase
// hands it on: an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
