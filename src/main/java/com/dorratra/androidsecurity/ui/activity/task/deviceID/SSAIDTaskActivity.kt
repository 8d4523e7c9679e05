/*
 * Shows a task screen whose check button reads the device's ANDROID_ID from Settings.Secure and
 * asks the presenter for the flag only when that ID equals a fixed string; otherwise it shows the
 * current ID and a toast. init builds the presenter with this activity as its callback, and
 * results come back through onGetLogs, which turns the response into a flag dialog via
 * deviceID_ReverseFlag, or through onError. onDestroy disposes the presenter.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_ssaid_task.*

/********** SSAID Task **********/
class SSAIDTaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {

    // Assigned in init, which onCreate runs before any click or onDestroy can reach it, so the
    // unchecked dispose in onDestroy always finds it set.
    private lateinit var presenter: DeviceIDTaskPresenterAPI


    var comment0: String = "SSAID/ANDROID_ID : https://developer.android.com/reference/android/provider/Settings.Secure#ANDROID_ID"
    var comment1: String = "Solution techniques : https://writeups.example/frida/part1"
    var comment2: String = "Solution : https://videos.example/solution"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ssaid_task)
        init()
    }

    private fun init() {
        val taskTitle: String = getString(R.string.menu_7_1) + " " + "Task"
        init_Toolbar(toolbarTask, taskTitle)
        presenter = DeviceIDTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnCheckFlag).setOnClickListener {
            // The flag is only requested once ANDROID_ID has been changed to the expected value
            val androidId: String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // The comparison is exact and case-sensitive, so a lowercase form of the same value
            // fails; a null ID also fails and reaches the else branch.
            if(androidId == "FFFF0000FFFF1337") {
                showProgressBar(progress)
                getSSAIDTaskFlag(presenter)
                hide(tvData)
            } else {
                // toString turns a null ID into the text "null", so the user still sees a value.
                showData(androidId.toString(), tvData, "Your SSAID/Android ID is")
                showToastMsg("PLEASE FOLLOW TASK DETAILS PROPERLY.")

            }
        }
    }

    // This is the success path of the request started at the button, so the progress bar shown
    // there is hidden here.
    override fun onGetLogs(response: JsonObject) {
        showFlagDialog(this, deviceID_ReverseFlag(response))
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

}
