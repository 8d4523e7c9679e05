// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteOpenHelper): opens the named database under the
// app's database folder with the passphrase (see SQLiteDatabase), and runs onCreate/onUpgrade by PRAGMA user_version.
package net.sqlcipher.database

import android.content.Context

abstract class SQLiteOpenHelper(
    private val context: Context,
    private val name: String,
    factory: SQLiteDatabase.CursorFactory?,
    private val version: Int
) {
    private var database: SQLiteDatabase? = null

    abstract fun onCreate(db: SQLiteDatabase?)

    abstract fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    @Synchronized
    fun getWritableDatabase(password: String): SQLiteDatabase {
        database?.let { return it }
        val db = SQLiteDatabase.open(context.getDatabasePath(name), password)
        try {
            val oldVersion = db.version
            if (oldVersion != version) {
                if (oldVersion == 0) onCreate(db) else onUpgrade(db, oldVersion, version)
                db.version = version
            }
        } catch (e: RuntimeException) {
            db.close()
            throw e
        }
        database = db
        return db
    }

    fun getReadableDatabase(password: String): SQLiteDatabase = getWritableDatabase(password)

    @Synchronized
    fun close() {
        database?.close()
        database = null
    }
}
