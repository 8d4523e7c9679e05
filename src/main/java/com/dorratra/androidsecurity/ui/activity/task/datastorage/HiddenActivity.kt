/*
 * Fetches the flag for the hidden-activity task and shows it on screen. init builds the presenter
 * with this activity as its callback. It also makes the button show the progress bar and call
 * getHiddenActivityFlag. The reply comes back through onGetLogs, which puts the text from
 * dataStorage_ReverseFlag into tvStatus. A failure goes to onError, which only hides the progress
 * bar and shows a toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.widget.Button

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class HiddenActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    private lateinit var presenter: StorageTaskPresenterAPI
    var comment0 = "HIDDEN ACTIVITY : Find Hidden Activity in Android Manifest file. An 'exported' activity, service, or content can be accessed by other apps."
    var comment1 = "Reference link : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05h-Testing-Platform-Interaction.md#testing-for-sensitive-functionality-exposure-through-ipc-mstg-platform-4"
    var comment2 = "Reference Link : https://stackoverflow.com/questions/4567904/how-to-start-an-application-using-android-adb-tools"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden)
        init_Toolbar(findViewById(R.id.toolbarTask), "${getString(R.string.menu_3_23)} Task")
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnGetFlag).setOnClickListener {
            showProgressBar(findViewById(R.id.progress))
            getHiddenActivityFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        val flag = dataStorage_ReverseFlag(response)
        // The progress bar is hidden on both the success and the error path, so it does not stay
        // visible once either callback has run.
        hideProgressBar(findViewById(R.id.progress))
        showStatus(flag, findViewById(R.id.tvStatus))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
