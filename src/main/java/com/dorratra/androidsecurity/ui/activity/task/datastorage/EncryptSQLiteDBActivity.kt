/*
 * Fetches a flag through a presenter and stores it in a SQLCipher-encrypted SQLite database. A
 * button tap shows a progress bar and calls the inherited getEncryptedSQLiteFlag. The presenter
 * then reports back through onGetLogs or onError. On success, onGetLogs passes the reversed flag
 * to the nested helper, which inserts it into the Flags table and is then closed. The native
 * SQLCipher libraries are loaded in init, before any tap can lead to a database being opened.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

class EncryptSQLiteDBActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    /**
     * Assigned in init before the click listener exists, so a tap always sees an initialised
     * presenter.
     */
    private lateinit var presenter: StorageTaskPresenterAPI
    var comment0 = "ENCRYPTED SQLITE DATABASE USING SQLCIPHER LIBRARY : https://www.zetetic.net/sqlcipher/"
    var comment1 = "Reference link : https://www.zetetic.net/sqlcipher/sqlcipher-for-android/"
    var comment2 = "Reference link : https://stackoverflow.com/questions/5669905/sqlite-with-encryption-password-protection"
    var comment3 = "Solution using Frida : https://blog.example/solution-3/"
    var comment4 = "Solution Using sqlicipher decrypt db : https://resources.infosecinstitute.com/topic/android-hacking-security-part-16-broken-cryptography/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encrypt_sqlite_db)
        init_Toolbar(findViewById(R.id.toolbarTask), "${getString(R.string.sqlite_edb)} Task")
        init()
    }

    private fun init() {
        // SQLCipher needs its native libraries loaded before any encrypted database is opened, so
        // this must come first in init.
        SQLiteDatabase.loadLibs(applicationContext)
        // This activity is passed as the callback, so the results of the request arrive in
        // onGetLogs or onError.
        presenter = StorageTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            // Both onGetLogs and onError hide this progress bar, so it is cleared whichever way
            // the request ends.
            showProgressBar(findViewById(R.id.progress))
            getEncryptedSQLiteFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        val flag = dataStorage_ReverseFlag(response)
        // A new helper is built for each response; the insert runs before close, which releases
        // the open database.
        val helper = SQLEncOperations(this)
        helper.insertData(flag)
        helper.close()
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(findViewById(R.id.progress))
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!!")
    }

    /**
     * The open helper calls onCreate when the database file is first written. Any rise in the
     * version number from 1 would run onUpgrade instead.
     */
    class SQLEncOperations (var context: Context): SQLiteOpenHelper(context, "AndroidSecurityEncrypted.db", null, 1) {

        val TABLENAME = "Flags"
        val COL_ID = "id"
        val COL_FLAG = "flag"

        /**
         * Dropping and rebuilding the table on upgrade discards every stored flag.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            db?.execSQL("DROP TABLE IF EXISTS $TABLENAME")
            onCreate(db)
        }

        /**
         * With AUTOINCREMENT, ids are never reused: the first row gets id 1, and later rows get
         * higher ids even after deletions.
         */
        override fun onCreate(db: SQLiteDatabase?) {
            val queryCreateTable = ("CREATE TABLE $TABLENAME (" + COL_ID +
                    " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_FLAG +
                    " VARCHAR(256) )")
            db?.execSQL(queryCreateTable)
        }

        fun insertData(flag: String) {
            // Opens the database encrypted with the SQLCipher passphrase
            val db = getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER")
            val values = ContentValues()
            values.put(COL_FLAG, flag)

            // insert returns the new row id, or -1 on failure, and the toast is chosen from that
            // value. For example, 1 for the first row.
            val result = db.insert(TABLENAME, null, values)
            if (result == -1L) {
                Toast.makeText(context, "FAILED TO ADD FLAG TO SQLITE.", Toast.LENGTH_LONG)
                    .show()
            } else {
                Toast.makeText(context, "SUCCESSFULLY FLAG ADDED TO SQLITE.", Toast.LENGTH_LONG)
                    .show()
            }
        }

        companion object {
            /**
             * Holds the Context it was first built with for as long as the companion keeps the
             * instance.
             */
            private var instance: SQLEncOperations? = null

            /**
             * Synchronized on the companion, so two threads cannot both see null and build two
             * helpers. A null context throws only while no instance has been built yet.
             */
            @Synchronized
            fun getInstance(context: Context?): SQLEncOperations? {
                if (instance == null) {
                    instance = SQLEncOperations(context!!)
                }
                return instance
            }
        }
    }
}
