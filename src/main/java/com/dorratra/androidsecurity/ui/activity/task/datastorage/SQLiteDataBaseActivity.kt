/*
 * Runs a screen that, on a button press, requests a flag through a presenter and writes the result
 * into the local SQLite database through DataBaseHandler. The activity is also the presenter's
 * callback. A click shows a progress bar and hands the presenter to the inherited
 * getSQLiteDataFlag. The reply then arrives in onGetLogs or onError, and both of them hide the
 * progress bar again.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class SQLiteDataBaseActivity : OperationBaseActivity(), StorageTaskPresenterCallback {

    var comment0 = "SQLITE DATABASE  : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05d-Testing-Data-Storage.md#sqlite-database-unencrypted"
    var comment1 = "Reference link : https://developer.android.com/training/data-storage/sqlite"
    var comment3 = "Solution using Frida : https://writeups.example/blog/task-3/"
    var comment4 = "Solution : https://youtu.be/0T1RuEZSzhE"

    /**
     * Assigned in init before the click listener is attached, so a click can never reach it
     * uninitialised.
     */
    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sqlite_database)
        init()
    }

    private fun init() {

        // UI Implementation
        val menuTitle = getString(R.string.sqlite_db) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, menuTitle)

        // Initialization
        presenter = StorageTaskPresenterAPI(this)

        // Fetching Flag
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            // The progress bar stays visible until one of the two callbacks below hides it.
            showProgressBar(findViewById(R.id.progress))
            getSQLiteDataFlag(presenter)
        }
    }

// ----------------------------------------------------------------------------------------------------------------

    /**
     * PRESENTER CALLBACKS
     */

    override fun onGetLogs(response: JsonObject) {
        hideProgressBar(findViewById(R.id.progress))
        // Each successful reply creates a new DataBaseHandler bound to this activity and passes it
        // the value that dataStorage_ReverseFlag derives from the JSON, so pressing the button
        // again calls insertData again.
        DataBaseHandler(this).insertData(dataStorage_ReverseFlag(response))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    /**
     * The Throwable is dropped, and the user sees only a generic toast.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
