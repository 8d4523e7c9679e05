/*
 * Shows the keyboard cache task screen: onCreate sets the layout and toolbar title, then init
 * creates the presenter with this activity as its callback and makes the check button show the
 * progress bar. Responses reach onGetLogs, which runs dataStorage_ReverseFlag on the JSON and
 * toasts success, or onError, which toasts a failure; both hide the bar.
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

import kotlinx.android.synthetic.main.activity_keyboard_cache_task.*

class KeyboardCacheTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyboard_cache_task)

        val title = getString(R.string.keyboard_cache) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)

        btnCheckStorageFlag.setOnClickListener {
            val progress = findViewById<ProgressBar>(R.id.progress)
            showProgressBar(progress)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        // The returned value is not kept, unlike the keystore and memory screens, so the toast is
        // the only visible outcome.
        dataStorage_ReverseFlag(response)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
    }

    override fun onError(t: Throwable) {
        // Hiding first means the bar never stays up after a failed request.
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
