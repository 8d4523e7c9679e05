/*
 * Runs the device ID task. After the READ_PHONE_STATE prompt, checkData reads the device IMEI. If
 * it equals one fixed value, it asks DeviceIDTaskPresenterAPI for the flag; otherwise it shows the
 * IMEI it found. The presenter answers through onGetLogs, which reverses the flag and shows it in
 * a dialog, or through onError. The views are the synthetic properties of activity_imsi_task.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.android.synthetic.main.activity_imsi_task.*

class IMEITaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {
    private lateinit var presenter: DeviceIDTaskPresenterAPI

    var comment0 = "IMEI NUMBER MATCH USING TelephonyManager / getImei : https://developer.android.com/reference/android/telephony/TelephonyManager#getImei()"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imsi_task)

        init()
    }

    private fun init() {
        val taskName = getString(R.string.menu_7_4) + " Task"
        init_Toolbar(toolbarTask, taskName)

        presenter = DeviceIDTaskPresenterAPI(this)

        btnCheckFlag.setOnClickListener {

            // As on the IMSI screen, checkData returns on its own when READ_PHONE_STATE is missing.
            Dexter.withContext(this).withPermissions(Manifest.permission.READ_PHONE_STATE).withListener(object : MultiplePermissionsListener {
                // Runs after the prompt whether the permission was granted or denied.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    checkData()
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {}
            }).check()

        }
    }

    fun checkData() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Android 10 and later refuse the IMEI to ordinary apps; that shows as "Unknown".
        @SuppressLint("MissingPermission", "HardwareIds") val imei: String = try {
            // Before API 26 (O), deviceId is read instead of imei, and a null from either becomes
            // "Unknown".
            val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId) ?: "Unknown"
        } catch (e: SecurityException) {
            "Unknown"
        }

        // Only an exact match with this literal requests the flag. "Unknown" or any other IMEI is
        // shown to the user together with a prompt to follow the task.
        if (imei == "351337133713370") {
            showProgressBar(progress)

            getIMEITaskFlag(presenter)

            // tvData is hidden so that an IMEI shown after an earlier mismatch does not stay on
            // screen.
            hide(tvData)
        } else {
            showData(imei, tvData, "YOUR IMEI NUMBER IS ")
            showToastMsg("PLEASE FOLLOW TASK DETAILS PROPERLY.")
        }
    }

    override fun onGetLogs(response: JsonObject) {
        // Unlike the other flows in this document, the screen stays open after the dialog shows
        // the reversed flag.
        val flag = deviceID_ReverseFlag(response)
        showFlagDialog(this, flag)

        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
