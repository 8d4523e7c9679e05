/*
 * Checks whether the telephony network operator name equals "android", ignoring case, when the
 * button is tapped. The click handler reads the "NetworkOperatorStr" preference. Only when that
 * value contains "F" and the name is not "android" does it create the presenter with this activity
 * as callback and pass it to getNetworkOperatorFlag; otherwise it shows the name through
 * getOperatorNameAndroid. onGetLogs and onError hide the progress bar started before the request,
 * and onGetLogs opens SuccessFlagActivity and closes this screen.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class NetworkOperatorNamesActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI

    var comment0 = "NETWORK OPERATOR NAME CHECK : DEFAULT EMULATOR NAME WILL BE ANDROID"
    var comment1 = "Reference link : https://github.com/framgia/android-emulator-detector"
    var comment2 =
        "Solution Techniques : https://blog-one.example/learning-frida/part1"
    var comment3 = "https://blog-two.example/posts/part-6/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)
        init()
    }

    fun init() {
        var emulatorTask = "${getString(R.string.check_operator_name)} Task"

        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, emulatorTask)

        var btnCheckEmulator = findViewById<Button>(R.id.btnCheckEmulator)
        btnCheckEmulator.setOnClickListener {
            // The default "00" has no "F", so when no value is stored the details branch runs.
            val networkOperatorStr =
                MainApp.sharedPrefEmulatorDetection.getString("NetworkOperatorStr", "00")

            val isOperatorAndroid = checkOperatorNameAndroid()

            var tvDetails = findViewById<TextView>(R.id.tvDetails)

            // When the preference lacks "F" and the operator name is not "android", the details
            // text ends with an empty name.
            if (networkOperatorStr!!.contains("F") && !isOperatorAndroid) {
                presenter = EmulatorCheckTaskPresenterAPI(this)
                var progress = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progress)
                getNetworkOperatorFlag(presenter)
            } else {
                val str =
                    "${getString(R.string.check_operator_name)} DETECTED \n\n${getOperatorNameAndroid()}"
                showData(str, tvDetails)
            }

        }
    }

    fun checkOperatorNameAndroid(): Boolean {
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // A null receiver makes the nullable equals return false, as an empty name does, so only a
        // name such as "Android" or "ANDROID" gives true.
        val operatorName: String? = manager.networkOperatorName
        if (operatorName.equals("android", ignoreCase = true)) {
            return true
        }
        return false
    }

    fun getOperatorNameAndroid(): String {
        val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val operatorName: String? = manager.networkOperatorName
        // Returns the name with a trailing newline only when it matches as in
        // checkOperatorNameAndroid; any other name gives an empty string.
        return if (operatorName.equals("android", ignoreCase = true)) "$operatorName\n" else ""
    }

    override fun onGetLogs(response: JsonObject) {
        var progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")

        val intent = Intent(this, SuccessFlagActivity::class.java)
        // The second argument goes unchanged to emulatorDetect_ReverseFlag in
        // OperationBaseActivity. finish() keeps Back from returning here.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 98744))
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    override fun onError(t: Throwable) {
        var progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
