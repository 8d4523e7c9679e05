/*
 * Hosts the MEID task screen and receives device-ID presenter results. init creates a presenter
 * bound to this activity, but the check button's listener is empty, so nothing in this class
 * starts a request. If a result did arrive, onGetLogs shows the decoded flag in a dialog and
 * onError shows a generic toast, and both hide the progress bar.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.os.Bundle
import android.widget.Button
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_meid_task.*

/********** MEID Task **********/
class MEIDTaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {

    private var presenter: DeviceIDTaskPresenterAPI? = null

    // comment0 holds the task's status note; the other five note fields start empty.
    var comment0: String = "NOT Implemented"
    var comment1: String = ""
    var comment2: String = ""
    var comment3: String = ""
    var comment4: String = ""
    var comment5: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meid_task)
        init()
    }

    private fun init() {
        presenter = DeviceIDTaskPresenterAPI(this)

        // This task is not implemented, so the button does nothing
        findViewById<Button>(R.id.btnCheckFlag).setOnClickListener {
        }
    }

    // The flag text shown comes from deviceID_ReverseFlag applied to the whole JSON response.
    override fun onGetLogs(response: JsonObject) {
        showFlagDialog(this, deviceID_ReverseFlag(response))
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    // The throwable is not shown to the user; only a generic toast appears.
    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
