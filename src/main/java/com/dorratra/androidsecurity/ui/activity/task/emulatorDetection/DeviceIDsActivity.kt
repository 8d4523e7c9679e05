package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

/**
 * The flag is requested only when the stored task string contains "F" and at least one of the two
 * checks finds no default value.
 */
class DeviceIDsActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {
    var comment0: String =
        "DEVICEID CHECK : We are verifying default Default Emulator ID: 000000000000000 " + ",e2239f6cd68b796a, 358240051111110, 012345678912345 and Default IMSI ID: 310260000000000"

    var comment1: String =
        "Reference link : https://www.unknowncheats.me/forum/2241727-post570.html"

    var comment2: String =
        "Solution Techniques : https://frida-notes.example/2021/08/26/part1"

    var comment3: String = "https://android-writeups.example/blog/part-6/"

    /**
     * Values are compared ignoring case. Each list holds distinct values, so one device value can
     * match at most one entry.
     */
    private val IMSI_IDS = arrayOf("310260000000000")
    private val DEVICE_IDS =
        arrayOf(
            "000000000000000",
            "e2239f6cd68b796a",
            "358240051111110",
            "012345678912345"
        )
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)
        init()
    }


    fun init() {
        val title: String = getString(R.string.device_id) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        val btnCheckDeviceIDs: Button = findViewById(R.id.btnCheckEmulator)
        // The stored string defaults to "00" when the key is missing, which has no "F", so the
        // detected values are shown instead. If nothing is detected and there is no "F", the click
        // shows nothing.
        btnCheckDeviceIDs.setOnClickListener {

            // Check for "F" Flag in DeviceIDsStr
            // IF The "F" Flag is exists,
            val deviceIdsStr = MainApp.sharedPrefEmulatorDetection.getString("DeviceIDsStr", "00")

            // Getting the detected Emulator IMSI
            val IMSI_DETECTED: Boolean = checkImsi()
            // Getting the detected Emulator DeviceID
            val DEVICEID_DETECTED: Boolean = checkDeviceId()



            // and the IMSI or the DeviceID is not detected,
            // the user gets the flag
            if (deviceIdsStr!!.contains("F") && (!DEVICEID_DETECTED || !IMSI_DETECTED)) {
                // The presenter is created only on this path. Touching it before any click that
                // reaches here would throw, because it is lateinit.
                presenter = EmulatorCheckTaskPresenterAPI(this)
                showProgressBar(findViewById(R.id.progress))
                // Getting the flag
                getDeviceIDFlag(presenter)
            }
            //  Showing data
            else {
                // IF the user returns true for IMSI_DETECTED
                // It only shows IMSI
                if (IMSI_DETECTED) {
                    val details: String = " detected as\n\n" + getDetectedImsi()
                    showData(details, findViewById(R.id.tvDetails), getString(R.string.device_id))
                }
                // If the user returns true for DEVICEID_DETECTED
                // ONLY DeviceID show
                if (DEVICEID_DETECTED) {
                    val details: String = " detected as\n\n" + getDetectedDeviceId()
                    showData(details, findViewById(R.id.tvDetails), getString(R.string.device_id))
                }
            }
        }
    }

    // Check the Device IMSI ID( If it is Emulator it will return default IMSI)
    fun checkImsi(): Boolean {
        // Getting Telephone Manager
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Any exception, such as a missing phone-state permission, is swallowed and counts as "not
        // detected". A null subscriber ID never equals an entry.
        try {
            // Getting Device IMSI
            val imsi = manager.subscriberId
            for (imsiID in IMSI_IDS) {
                // check what it returned is same as we placed in arr  or not
                if (imsiID.equals(imsi, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    // Check whether the Device ID is a default emulator ID
    fun checkDeviceId(): Boolean {
        // Getting Telephone Manager
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Same rule as the IMSI check: an exception or a null device ID returns false.
        try {
            // Getting Device ID
            val deviceId = manager.deviceId
            for (deviceIdItem in DEVICE_IDS) {
                // check what it returned is same as we placed in arr  or not
                if (deviceIdItem.equals(deviceId, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    // get the details IMSI Default
    fun getDetectedImsi(): String {
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        var detectedImsi = ""
        try {
            val imsi = manager.subscriberId
            for (imsiID in IMSI_IDS) {
                if (!imsiID.equals(imsi, ignoreCase = true)) continue
                // trimIndent drops the blank first and last lines, so each match appends the ID
                // followed by one newline, for example "358240051111110\n".
                detectedImsi += """
                    $imsiID
                    
                    """.trimIndent()
            }
        } catch (e: java.lang.Exception) {
        }
        return detectedImsi
    }

    // get the details ID Default
    fun getDetectedDeviceId(): String {
        var detectedIds: String = ""
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        try {
            val id = manager.deviceId
            for (deviceId in DEVICE_IDS) {
                if (!deviceId.equals(id, ignoreCase = true)) continue
                detectedIds += """
                    $deviceId
                    
                    """.trimIndent()
            }
        } catch (e: java.lang.Exception) {
        }
        return detectedIds
    }


    override fun onGetLogs(response: JsonObject) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        // Each task passes its own constant when deriving the flag from the response.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 87908))
        // The toolbar title is forwarded so the flag screen can show which task it came from.
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        // Finishing this activity keeps Back from returning to a task that is already solved.
        finish()
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
