/*
 * Fetches the encrypted-Realm task flag through StorageTaskPresenterAPI when the button is
 * pressed, with a progress bar showing until the presenter calls back. onCreate sets the layout
 * and toolbar, then init creates the presenter and wires the button. Results return through
 * onGetLogs on success or onError on failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class EncryptRealmDBActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    private lateinit var presenter: StorageTaskPresenterAPI

    /**
     * Six empty strings, not read in this class.
     */
    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encrypt_realm_db)
        val title = getString(R.string.realm_edb) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            // Each press starts a new request, even while an earlier one is still pending.
            showProgressBar(findViewById<ProgressBar>(R.id.progress))
            getEncryptedRealmDBFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        // Passes the response to dataStorage_ReverseFlag, then toasts and hides the progress bar;
        // no other screen is opened here.
        dataStorage_ReverseFlag(response)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
    }

    /**
     * Mirrors the clipboard screen: hide the progress bar, then show a generic toast.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
