// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): the calls the app makes, handed on to
// the SQLite JDBC driver io.github.willena:sqlite-jdbc (SQLCipher built in). The file is encrypted with the
// passphrase in SQLCipher 4 format, so it can't be opened without it. Queries come back as a MatrixCursor.
package net.sqlcipher.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteException
import org.sqlite.mc.SQLiteMCSqlCipherConfig
import java.io.File
import java.sql.Connection
import java.sql.SQLException

class SQLiteDatabase private constructor(private val connection: Connection) {

    interface CursorFactory

    fun execSQL(sql: String) {
        try {
            connection.createStatement().use { it.execute(sql) }
        } catch (e: SQLException) {
            throw SQLiteException(e.message, e)
        }
    }

    /** Inserts values as a parameterised INSERT; returns the new row id, or -1 on failure. */
    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        val columns = values.keySet().toList()
        val sql = if (columns.isEmpty()) "INSERT INTO $table ($nullColumnHack) VALUES (NULL)"
        else "INSERT INTO $table (${columns.joinToString(",")}) VALUES (${columns.joinToString(",") { "?" }})"
        return try {
            connection.prepareStatement(sql).use { statement ->
                columns.forEachIndexed { i, column -> statement.setObject(i + 1, values.get(column)) }
                statement.executeUpdate()
            }
            connection.createStatement().use { it.executeQuery("SELECT last_insert_rowid()").use { rs -> rs.next(); rs.getLong(1) } }
        } catch (e: SQLException) {
            -1L
        }
    }

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor {
        try {
            connection.prepareStatement(sql).use { statement ->
                selectionArgs?.forEachIndexed { i, arg -> statement.setString(i + 1, arg) }
                statement.executeQuery().use { rs ->
                    val meta = rs.metaData
                    val cursor = MatrixCursor(Array(meta.columnCount) { meta.getColumnLabel(it + 1) })
                    while (rs.next()) cursor.addRow(Array<Any?>(meta.columnCount) { rs.getObject(it + 1) })
                    return cursor
                }
            }
        } catch (e: SQLException) {
            throw SQLiteException(e.message, e)
        }
    }

    fun close() {
        connection.close()
    }

    internal var version: Int
        get() = rawQuery("PRAGMA user_version", null).use { it.moveToFirst(); it.getInt(0) }
        set(value) = execSQL("PRAGMA user_version = $value")

    companion object {
        /** SQLCipher loads its native libraries here; the JDBC driver loads its own on first use. */
        @JvmStatic
        fun loadLibs(context: Context) {
            Class.forName("org.sqlite.JDBC")
        }

        internal fun open(file: File, passphrase: String): SQLiteDatabase {
            file.parentFile?.mkdirs()
            try {
                val config = SQLiteMCSqlCipherConfig.getV4Defaults().withKey(passphrase).build()
                return SQLiteDatabase(config.createConnection("jdbc:sqlite:" + file.path))
            } catch (e: SQLException) {
                throw SQLiteException(e.message, e)
            }
        }
    }
}
