/*
 * Stores flags through SQLCipher's helper, so the database file is opened with a passphrase on
 * every getWritableDatabase or getReadableDatabase call. It owns one table, which onCreate builds
 * and onUpgrade drops and rebuilds. A synchronized companion getInstance hands out one shared
 * instance. insertData and getValues must pass the passphrase the file was created with, or
 * opening fails.
 */
package com.dorratra.androidsecurity.utils.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.widget.Toast
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

class DataBaseHandlerEnc (context: Context) : SQLiteOpenHelper(context, DATABASENAMEENC, null, 1) {
    var context = context
    val TABLENAME = "Flags"
    val COL_ID = "id"
    val COL_FLAG = "flag"

    /**
     * This yields "CREATE TABLE Flags (id INTEGER PRIMARY KEY AUTOINCREMENT,flag VARCHAR(256) )".
     */
    val createTable: String = (("CREATE TABLE " + TABLENAME) + " (" + COL_ID) + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_FLAG + " VARCHAR(256) )"

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(createTable)
    }

    // Handling concurrency
    companion object {
        private var instance: DataBaseHandlerEnc? = null

        /**
         * Synchronization makes the null check and the construction atomic, so concurrent first
         * calls build only one instance, and later calls ignore their context. A null context on
         * the first call throws from the !! operator.
         */
        @Synchronized
        fun getInstance(context: Context?): DataBaseHandlerEnc? {
            if (instance == null) {
                instance = DataBaseHandlerEnc(context!!)
            }
            return instance
        }
    }


    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS " + TABLENAME)
        onCreate(db)
    }

    fun insertData(flag:String){
        // getValues uses the same passphrase literal; the two must stay identical.
        val db = this.getWritableDatabase("example-db-key")
        val cv = ContentValues()
        cv.put(COL_FLAG,flag)
        val result = db.insert(TABLENAME,null,cv)
        if(result == -1L){
            Toast.makeText(context,"Failed to add flag to SQLite.",Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(context,"Successfully added flag to SQLite.",Toast.LENGTH_SHORT).show()
        }
    }

    fun getValues():Cursor{
        val db = this.getReadableDatabase("example-db-key")
        // Only the flag column is selected, and the caller owns and closes the Cursor.
        return db.rawQuery("Select $COL_FLAG from $TABLENAME",null)
    }
}
