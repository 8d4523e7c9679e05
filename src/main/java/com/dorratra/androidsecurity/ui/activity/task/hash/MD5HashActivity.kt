/*
 * Shows an MD5 hash task screen: a button click hides the task text, shows a progress bar and asks
 * the presenter for data, which answers through onGetLogs or onError. A success shows the flag
 * string under a fixed instruction, hides the progress bar, and only then stores the eight HASH
 * fields as one row of the MD5 table in AndroidSecurity.db via the nested DataBaseHandler. That
 * helper shares the file name and version 1 with the MD4 screen's helper, and each open creates
 * the MD5 table if it is missing.
 */
package com.dorratra.androidsecurity.ui.activity.task.hash

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.hash.utils.HashTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.hash.utils.HashTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

/**
 * Passing this to the presenter makes this activity the receiver of its callbacks.
 */
class MD5HashActivity : OperationBaseActivity(), HashTaskPresenterCallback {

    var comment0:String = "MD5 : https://en.wikipedia.org/wiki/MD5"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_md5_hash)
        init()
    }

    /**
     * Set in init during onCreate; the click listener depends on it being assigned first.
     */
    private lateinit var presenter: HashTaskPresenterAPI

    private fun init(){
        // A resource text of "MD5" would give the title "MD5 Task".
        var title: String = getString(R.string.menu_4_3_2) + " Task"
        var toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        presenter = HashTaskPresenterAPI(activity = this)
        // The click order is hide text, show progress, request; the callbacks reverse the progress
        // state.
        findViewById<Button>(R.id.btnHashFlag).setOnClickListener {
            findViewById<TextView>(R.id.tvTask).hide()
            findViewById<ProgressBar>(R.id.progress).showProgressBar()
            getMD5Flag(presenter)
        }
    }

    /**
     * JsonObject.get returns null for an absent key, so a missing "flag" or HASH field throws at
     * asString; a missing HASH field stops the method after the progress bar is hidden but before
     * anything is stored.
     */
    override fun onGetLogs(response: JsonObject) {
        showToastMsg("MD5 HASH RECEIVED SUCCESSFULLY.")
        var flag = "YOUR TASK IS TO DE-HASH MD5 HASH AND CREATE FLAG FROM THE SQLITE DB.\n\n"+response.get("flag").asString
        showData(flag, findViewById<TextView>(R.id.tvTask))
        // Progress is hidden before the database write, so the screen looks finished while the
        // insert still runs.
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()

        var dataBaseHandler: DataBaseHandler
        var tableName: String
        // Only the first instance opens a connection; the second just supplies TABLEMD5NAME.
        dataBaseHandler = DataBaseHandler(this)
        tableName = DataBaseHandler(this).TABLEMD5NAME
        // Values go in order from HASH1 to HASH8 into one new row; the row id is ignored.
        dataBaseHandler.insertHashData(
            tableName = tableName,
            hash1 = response.get("HASH1").asString,
            hash2 = response.get("HASH2").asString,
            hash3 = response.get("HASH3").asString,
            hash4 = response.get("HASH4").asString,
            hash5 = response.get("HASH5").asString,
            hash6 = response.get("HASH6").asString,
            hash7 = response.get("HASH7").asString,
            hash8 = response.get("HASH8").asString
        )
        // Closes the connection insertHashData opened.
        dataBaseHandler.close()
    }

    /**
     * On failure the progress bar is reset, the task text stays hidden and no row is written.
     */
    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        showToastMsg("SOMETHING WRONG!")
    }

    /**
     * Opens the same file and version as the MD4 helper; only the MD5 table is handled here.
     */
    class DataBaseHandler(var context: Context):SQLiteOpenHelper(context,"AndroidSecurity.db",null, 1) {

        /**
         * The super constructor takes its own literal, not this field.
         */
        val DATABASENAME = "AndroidSecurity.db"

        val TABLEMD5NAME = "MD5"
        val COL_ID = "id"
        val COL_HASH1 = "hash1"
        val COL_HASH2 = "hash2"
        val COL_HASH3 = "hash3"
        val COL_HASH4 = "hash4"
        val COL_HASH5 = "hash5"
        val COL_HASH6 = "hash6"
        val COL_HASH7 = "hash7"
        val COL_HASH8 = "hash8"
        /**
         * The id autoincrements; IF NOT EXISTS keeps repeated runs from onOpen harmless when the
         * table exists.
         */
        val createMD5HashTable = (
                "CREATE TABLE IF NOT EXISTS " + TABLEMD5NAME +
                        " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        COL_HASH1 + " VARCHAR(256)," +
                        COL_HASH2 + " VARCHAR(256)," +
                        COL_HASH3 + " VARCHAR(256)," +
                        COL_HASH4 + " VARCHAR(256)," +
                        COL_HASH5 + " VARCHAR(256)," +
                        COL_HASH6 + " VARCHAR(256)," +
                        COL_HASH7 + " VARCHAR(256)," +
                        COL_HASH8 + " VARCHAR(256) )")

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(createMD5HashTable)
        }

        // Another helper may have made the shared file, so each open also creates a missing table.
        override fun onOpen(db: SQLiteDatabase?) = onCreate(db)

        /**
         * Runs only when the constructor's version rises above the file's; the MD5 table and its
         * rows are dropped, then recreated empty.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            db?.execSQL("DROP TABLE IF EXISTS "+TABLEMD5NAME)
            onCreate(db)
        }

        /**
         * Rows go to whatever table the caller names, which must accept the eight hash columns.
         */
        fun insertHashData(tableName:String, hash1: String,hash2: String, hash3: String, hash4: String, hash5: String, hash6: String, hash7: String, hash8: String){
            val db = this.writableDatabase
            var cv = ContentValues()
            // These keys are the top-level constants in com.dorratra.androidsecurity.utils.db, not
            // this class's COL_HASH fields, so the row fills the table's columns only where those
            // names match.
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH1, hash1)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH2, hash2)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH3, hash3)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH4, hash4)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH5, hash5)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH6, hash6)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH7, hash7)
            cv.put(com.dorratra.androidsecurity.utils.db.COL_HASH8, hash8)

            // insert() returns -1 when the row could not be written
            var result = db.insert(tableName,null, cv)
            // A result of -1 shows the failure toast, and any row id shows success; the method
            // returns nothing either way.
            if (result == -1L)
                Toast.makeText(context, "HASH STORE FAILED!", Toast.LENGTH_SHORT).show()
            else
                Toast.makeText(context,"HASH STORE SUCCESSFULLY!", Toast.LENGTH_SHORT).show()
        }
    }

}
