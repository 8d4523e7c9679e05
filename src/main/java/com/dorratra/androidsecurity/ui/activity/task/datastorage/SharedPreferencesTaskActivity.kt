/*
 * Fetches a flag when the button is tapped and saves it, after passing it through
 * dataStorage_ReverseFlag, under the key "flag" in the app's shared-preferences file
 * "AndroidSecurity". The value is never shown, only a toast. A tap shows a progress bar and calls
 * getSharedPreferenceFlag with the presenter built in init, and onGetLogs or onError hides the bar
 * again. onDestroy disposes the presenter before the base class tears down.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.content.Context
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class SharedPreferencesTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {

    var comment0 = "SHARED PREFERENCE FILE : https://developer.android.com/training/data-storage/shared-preferences"
    var comment1 = "Reference Link : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05d-Testing-Data-Storage.md#shared-preferences"
    var comment2 = "Reference Link : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05d-Testing-Data-Storage.md#using-shared-preferences"
    var comment3 = "Solution : https://youtu.be/pjeT3JyA2p0"

    /**
     * Assigned in init during onCreate; any access before that throws, and onDestroy relies on it
     * being set.
     */
    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shared_preferences_task)
        init()
    }

    private fun init() {

        // UI Implementation
        val menuTitle = getString(R.string.shared_pref) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, menuTitle)

        // Initialization
        presenter = StorageTaskPresenterAPI(this)

        // Fetching Flag
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            showProgressBar(findViewById(R.id.progress))
            getSharedPreferenceFlag(presenter)
        }

    }

// ----------------------------------------------------------------------------------------------------------------

    /**
     * PRESENTER CALLBACKS
     */

    override fun onGetLogs(response: JsonObject) {
        // Uses the application context held in MainApp.ctx, and the !! throws if it is null. The
        // file is opened in MODE_PRIVATE, so it belongs to this app.
        val prefs = MainApp.ctx!!.getSharedPreferences("AndroidSecurity", Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the UI thread does not wait.
        prefs.edit().putString("flag", dataStorage_ReverseFlag(response))
            .apply()
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }

    override fun onDestroy() {
        // Disposes the presenter before super.onDestroy so the presenter is released before the
        // activity finishes tearing down.
        presenter.dispose()
        super.onDestroy()
    }
}
