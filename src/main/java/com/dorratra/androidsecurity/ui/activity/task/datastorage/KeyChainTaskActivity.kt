/*
 * Requests the flag for the keychain task and reports success with a toast. The flag is not shown
 * on screen or written to storage. init builds the presenter with this activity as its callback,
 * and the button shows the progress bar and calls getKeyChainFlag. Either onGetLogs or onError
 * then hides the bar and shows a toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.widget.Button

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class KeyChainTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    /**
     * Assigned in init during onCreate. Because it is lateinit, reading it before then throws.
     */
    private lateinit var presenter: StorageTaskPresenterAPI
    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key_chain_task)
        init_Toolbar(findViewById(R.id.toolbarTask), "${getString(R.string.keychain)} Task")
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            showProgressBar(findViewById(R.id.progress))
            getKeyChainFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        // The response is still passed through dataStorage_ReverseFlag, as in the other storage
        // tasks, but nothing here keeps the string it returns.
        dataStorage_ReverseFlag(response)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(findViewById(R.id.progress))
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
