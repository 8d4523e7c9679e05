/*
 * Shows an SHA1 hash task and stores the hashes that come with it in a local SQLite table. A
 * button click hides the task text, shows a progress bar and starts the request through
 * getSHA1Flag with the presenter. The presenter is created with this activity, so results come
 * back to onGetLogs or onError. onGetLogs shows the task text and hands eight hash strings to the
 * nested DataBaseHandler, which writes them as one row of the SHA1 table in AndroidSecurity.db and
 * is closed right after.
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

class SHA1HashActivity : OperationBaseActivity(), HashTaskPresenterCallback {

    var comment0 = "SHA1 : https://en.wikipedia.org/wiki/SHA-1"

    /**
     * Assigned in init() before the click listener exists, so every click sees it initialized.
     */
    private lateinit var presenter: HashTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init(), because init() looks up the toolbar and button in
        // it.
        setContentView(R.layout.activity_sha1_hash)

        init()
    }

    private fun init() {

        // The toolbar title is the menu_4_3_3 string with " Task" appended, so a string of "SHA1"
        // gives "SHA1 Task".
        val title = getString(R.string.menu_4_3_3) + " Task"
        val toolbarTask = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask, title)

        presenter = HashTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnHashFlag).setOnClickListener {

            val tvTask = findViewById<TextView>(R.id.tvTask)
            // Hiding the task view on each click keeps an earlier response's text from showing
            // while the new request runs.
            hide(tvTask)

            val progress = findViewById<ProgressBar>(R.id.progress)
            showProgressBar(progress)

            getSHA1Flag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {

        showToastMsg("SHA1 HASH RECEIVED SUCCESSFULLY.")

        // Expects a "flag" member in the response: a missing key makes get return null, and
        // asString then throws.
        val msg = "YOUR TASK IS TO DE-HASH SHA1 HASH AND CREATE FLAG FROM THE SQLITE DB.\n\n" + response["flag"].asString

        val tvTask = findViewById<TextView>(R.id.tvTask)
        showData(msg, tvTask)
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))

        // A new handler is opened for each response and closed below, so each successful response
        // adds another row.
        val dataBaseHandler = DataBaseHandler(this)
        // TABLESHA1NAME is a fixed property, so any instance gives "SHA1".
        val tableName = DataBaseHandler(this).TABLESHA1NAME
        // Keys HASH1 to HASH8 must all be present, for the same null reason as "flag".
        val hash1 = response["HASH1"].asString
        val hash2 = response["HASH2"].asString
        val hash3 = response["HASH3"].asString
        val hash4 = response["HASH4"].asString
        val hash5 = response["HASH5"].asString
        val hash6 = response["HASH6"].asString
        val hash7 = response["HASH7"].asString
        val hash8 = response["HASH8"].asString
        // The argument order maps HASHn to the hashn column.
        dataBaseHandler.insertHashData(tableName, hash1, hash2, hash3, hash4, hash5, hash6, hash7, hash8)
        dataBaseHandler.close()

    }

    /**
     * Resets the screen on failure: no task text, no spinner, only a toast.
     */
    override fun onError(t: Throwable) {

        val tvTask = findViewById<TextView>(R.id.tvTask)
        hide(tvTask)

        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)

        showToastMsg("SOMETHING WRONG!")
    }

    /**
     * Uses the "AndroidSecurity.db" file at schema version 1. Another helper may have created that
     * file, so onCreate runs on each open too and creates the table only if it is missing.
     */
    class DataBaseHandler(var context: Context) : SQLiteOpenHelper(
        context,
        "AndroidSecurity.db", null, 1
    ) {

        val TABLESHA1NAME = "SHA1"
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
         * The id column autoincrements, so repeated inserts of the same hashes make separate rows
         * rather than conflicts.
         */
        val createSHA1HashTable =
            "CREATE TABLE IF NOT EXISTS " + TABLESHA1NAME + " (" +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COL_HASH1 + " VARCHAR(256)," +
                    COL_HASH2 + " VARCHAR(256)," +
                    COL_HASH3 + " VARCHAR(256)," +
                    COL_HASH4 + " VARCHAR(256)," +
                    COL_HASH5 + " VARCHAR(256)," +
                    COL_HASH6 + " VARCHAR(256)," +
                    COL_HASH7 + " VARCHAR(256)," +
                    COL_HASH8 + " VARCHAR(256) )"

        /**
         * The safe call skips the statement when db is null.
         */
        override fun onCreate(db: SQLiteDatabase?) {

            db?.execSQL(createSHA1HashTable)
        }

        override fun onOpen(db: SQLiteDatabase?) = onCreate(db)

        /**
         * Dropping the table discards all stored hash rows before onCreate builds an empty one.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

            db?.execSQL("DROP TABLE IF EXISTS $TABLESHA1NAME")
            onCreate(db)
        }

        fun insertHashData(
            tableName: String,
            hash1: String,
            hash2: String,
            hash3: String,
            hash4: String,
            hash5: String,
            hash6: String,
            hash7: String,
            hash8: String
        ) {

            // Opening writableDatabase runs onOpen, which creates the SHA1 table if missing, so
            // the insert below has a table to write to.
            val db = this.writableDatabase
            val contentValues = ContentValues()
            // Column names come from the shared top-level definitions in utils.db
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH1, hash1)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH2, hash2)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH3, hash3)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH4, hash4)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH5, hash5)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH6, hash6)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH7, hash7)
            contentValues.put(com.dorratra.androidsecurity.utils.db.COL_HASH8, hash8)

            // insert returns the new row id, or -1 on failure. The toast reports which case
            // occurred, and the method returns nothing to its caller.
            val result = db.insert(tableName, null, contentValues)
            if (result == -1L) Toast.makeText(context, "HASH STORE FAILED!", Toast.LENGTH_SHORT)
                .show()
            else Toast.makeText(context, "HASH STORE SUCCESSFULLY!", Toast.LENGTH_SHORT).show()
        }
    }
}
