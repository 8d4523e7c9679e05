/*
 * Shows a task screen whose button starts a flag request and then displays the returned flag in a
 * text view. init sets up the toolbar, creates the presenter with this activity as its callback,
 * and attaches the button listener. The click shows the progress bar, and the result returns
 * through onGetLogs or onError, both of which hide that bar again.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class UserInterfaceTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {

    var comment0  = ""
    var comment1  = ""
    var comment2  = ""
    var comment3  = ""
    var comment4  = ""
    var comment5  = ""

    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_interface_task)
        init()
    }

    private fun init() {

        val title = getString(R.string.user_interface)+" Task"

        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask),title)

        // The presenter is lateinit and the click lambda reads it, so it must be created here,
        // before the listener below can fire.
        presenter = StorageTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            showProgressBar(findViewById<ProgressBar>(R.id.progress))
            getUserInterfaceFlag(presenter)
        }

    }

    /**
     * When the result comes from a presenter that observes on the main thread, as getStorageFlag
     * does, this runs on the UI thread, so the views can be changed directly here.
     */
    override fun onGetLogs(response: JsonObject) {
        val flag = dataStorage_ReverseFlag(response)
        findViewById<TextView>(R.id.tvbFlag).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvbFlag).text = flag
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    /**
     * The throwable is dropped. The user only sees a generic toast once the progress bar is
     * hidden.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
