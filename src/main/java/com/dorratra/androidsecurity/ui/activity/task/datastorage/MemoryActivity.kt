/*
 * Fetches a string on demand and keeps it in the public memoryFlag field for the life of this
 * activity instance. The check button shows the progress bar and calls getMemoryFlag with the
 * presenter, which was built with this activity as its callback. The answer arrives in onGetLogs,
 * which stores the result of dataStorage_ReverseFlag and toasts that it is held in memory, while
 * onError hides the bar and toasts a failure.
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

import kotlinx.android.synthetic.main.activity_memory.*

class MemoryActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    var comment0 =
        "CHECKING MEMORY FOR SENSITIVE DATA : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05d-Testing-Data-Storage.md#checking-memory-for-sensitive-data-mstg-storage-10"
    var comment1 =
        "Reference link : https://books.nowsecure.com/secure-mobile-development/en/coding-practices/securely-store-sensitive-data-in-ram.html"
    var comment2 = "Solution : https://solutions.example/memory-task"

    private lateinit var presenter: StorageTaskPresenterAPI
    // Empty until the first successful response; each later success overwrites it, and nothing in
    // this class clears it.
    var memoryFlag = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memory)

        val title = getString(R.string.menu_3_20) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)

        btnCheckStorageFlag.setOnClickListener {
            val progress = findViewById<ProgressBar>(R.id.progress)
            showProgressBar(progress)
            // Every press calls getMemoryFlag again, so each answer replaces the stored value.
            getMemoryFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        memoryFlag = dataStorage_ReverseFlag(response)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY AND STORED IN MEMORY.")
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
    }

    override fun onError(t: Throwable) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
