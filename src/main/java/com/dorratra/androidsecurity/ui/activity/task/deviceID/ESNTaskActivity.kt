/*
 * Sets up a task screen with a toolbar and a presenter that calls back into this activity,
 * following the same pattern as the other device-ID tasks. Its callbacks handle a response by
 * turning it into a flag dialog, and handle a failure with an error toast; both hide the progress
 * bar.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class ESNTaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {

    var comment0  = "THIS CLASS NEVER CALLED - IGNORE IT"
    var comment1  = ""
    var comment2  = ""
    var comment3  = ""
    var comment4  = ""
    var comment5  = ""

    private lateinit var presenter: DeviceIDTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esn_task)
        init()
    }

    private fun init() {

        val title = getString(R.string.menu_7_6)+" Task"

        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask),title)

        presenter = DeviceIDTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnCheckFlag).setOnClickListener {
        }
    }

    /**
     * Converts the response with deviceID_ReverseFlag and opens the dialog. The progress bar is
     * hidden after the dialog opens, and the success toast comes last.
     */
    override fun onGetLogs(response: JsonObject) {
        val flag = deviceID_ReverseFlag(response)
        showFlagDialog(this,flag)
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    /**
     * Any failure from the presenter ends up here. The throwable is not shown to the user, only a
     * generic toast after the bar is hidden.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
