/*
 * Shows the database task screen and fetches its string when the check button is pressed. init
 * builds the presenter with this activity as its callback and makes the button show the progress
 * bar and call getRealmDBFlag. onGetLogs runs dataStorage_ReverseFlag on the response without
 * keeping the result and toasts success, while onError toasts a failure before hiding the bar.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_realm_database.*

class RealmDataBaseActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realm_database)

        val title = getString(R.string.realm_db) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)

        btnCheckStorageFlag.setOnClickListener {
            val progress = findViewById<ProgressBar>(R.id.progress)
            showProgressBar(progress)
            // The bar is shown before the request, so it is already up when either callback hides
            // it; each press starts another request.
            getRealmDBFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        dataStorage_ReverseFlag(response)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
    }

    override fun onError(t: Throwable) {
        showToastMsg("SOMETHING WRONG!")
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
    }

}
