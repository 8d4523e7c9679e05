/*
 * Reads the subscriber ID of the SIM in slot 0 and, if it equals a fixed value, asks the presenter
 * for a flag. The button first runs a Dexter READ_PHONE_STATE request and then checkData. A
 * mismatch or a failed read shows the value that was read, and the flag request ends in onGetLogs
 * or onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionManager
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

import java.lang.reflect.InvocationTargetException

class IMSITaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {
    private lateinit var presenter: DeviceIDTaskPresenterAPI

    var comment0 = "IMSI NUMBER MATCH USING TelephonyManager / getSubscriberId : https://developer.android.com/reference/android/telephony/TelephonyManager#getSubscriberId()"
    var comment1 = "Solution techniques : https://writeups.example/learning-frida/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imsi_task)

        init()
    }

    private fun init() {
        val taskName = getString(R.string.menu_7_7) + " Task"
        init_Toolbar(toolbarTask, taskName)

        // Built once here with this activity as its callback, so every match in checkData reuses
        // it.
        presenter = DeviceIDTaskPresenterAPI(this)

        btnCheckFlag.setOnClickListener {

            Dexter.withContext(this).withPermissions(Manifest.permission.READ_PHONE_STATE).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Runs whether or not permission was granted; checkData returns early when it
                    // was not.
                    checkData()
                }

                // Empty body, so no rationale is shown.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {}
            }).check()

        }
    }

    fun checkData() {
        // The try is an expression: its value is the ID on success, and "Unknown" from any catch
        // below.
        @SuppressLint("MissingPermission", "HardwareIds") val imsi: String = try {
            // getSubscriberId(subId) is looked up and called through reflection
            val getSubscriberIdMethod = TelephonyManager::class.java.getMethod("getSubscriberId", Int::class.javaPrimitiveType)
            val subManager = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Leaves checkData with nothing shown and no toast when the permission is missing.
                return
            }
            // A SecurityException or other error thrown inside getSubscriberId reaches the catches
            // as InvocationTargetException, which gives "Unknown".
            getSubscriberIdMethod.invoke(getSystemService(TELEPHONY_SERVICE), (subManager.getActiveSubscriptionInfoForSimSlotIndex(0)).subscriptionId) as String
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            "Unknown"
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            "Unknown"
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            "Unknown"
        } catch (e: NullPointerException) {
            // No subscription in slot 0 (no SIM), or no IMSI for it
            "Unknown"
        }

        // Exact string match. "Unknown" and every other ID take the else branch and are shown to
        // the user.
        if (imsi == "431337133713373") {
            showProgressBar(progress)

            getIMSIFlag(presenter)

            hide(tvData)
        } else {
            showData(imsi, tvData, "YOUR IMSI NUMBER IS ")
            showToastMsg("PLEASE FOLLOW TASK DETAILS PROPERLY.")
        }
    }

    /**
     * Counterpart of the match branch: it shows the flag taken from the response and hides the
     * progress bar shown on the match.
     */
    override fun onGetLogs(response: JsonObject) {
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
