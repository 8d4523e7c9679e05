/*
 * Shows a task screen that reads the device's Wi-Fi MAC address and requests the flag only when
 * that address equals one fixed string. On a match, the click shows the progress bar, starts the
 * request and hides the data view. Otherwise, it shows the address it read along with a hint
 * toast. The presenter, created in init with this activity as callback, later delivers the
 * response to onGetLogs or to onError, and both hide the progress bar.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class DeviceMacTaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {

    var comment0  = "GET AND CHECK WIFI MAC : https://developer.android.com/reference/android/content/Context#WIFI_SERVICE"
    var comment1  = "Solution : https://writeups.example/learning-frida/2021/08/26/dorratra-part1"

    private lateinit var presenter: DeviceIDTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_mac_task)
        init()
    }

    private fun init() {

        val title = getString(R.string.menu_7_2)+" Task"

        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask),title)

        presenter = DeviceIDTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnCheckFlag).setOnClickListener {
            val deviceMAC = getDeviceMacAddress(this)
            // A plain string comparison, so the address read must match character for character,
            // including the colon separators.
            if (deviceMAC=="01:02:03:04:05:06"){
                showProgressBar(findViewById<ProgressBar>(R.id.progress))
                getDeviceMacFlag(presenter)
                hide(findViewById<TextView>(R.id.tvData))
            }else{
                showData(deviceMAC,findViewById<TextView>(R.id.tvData),"Your MAC Address is ")
                showToastMsg("PLEASE FOLLOW TASK DETAILS PROPERLY.")
            }
        }
    }

    /**
     * Reads connectionInfo.macAddress through WifiManager and upper-cases it, so a reading of
     * "ab:cd" comes back as "AB:CD". A null address yields "Unknown", which never equals the
     * expected string, so the click falls into the else branch and shows "Unknown" to the user.
     */
    fun getDeviceMacAddress(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val macAddress = wifiManager.connectionInfo.macAddress
        return macAddress?.uppercase() ?: "Unknown"
    }

    /**
     * The success toast appears first, then the flag decoded by deviceID_ReverseFlag is shown in a
     * dialog, and finally the progress bar is hidden.
     */
    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val flag = deviceID_ReverseFlag(response)
        showFlagDialog(this,flag)
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
