/*
 * Runs a training task that compares the device's line number with a fixed set of emulator default
 * numbers and either shows the match or fetches a flag. A click reads a stored switch string and
 * runs checkPhoneNumber. If the switch contains "F" and no number matches, a presenter is created
 * and the inherited getVirtualPhoneDetectFlag starts the request. Otherwise getDetectedPhoneNumber
 * fills the details view. The callbacks hide the progress bar and then either launch the success
 * screen or show a toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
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

/**
 *
 * TOPIC- VIRTUAL PHONE NUMBER VERIFY
 *
 * */
class VirtualPhoneNumberActivity: OperationBaseActivity(), EmulatorCheckPresenterCallback {
    private var presenter: EmulatorCheckTaskPresenterAPI? = null

    var comment0 = "EMULATOR VIRTUAL PHONE NUMBER VERIFY"
    var comment1 = "Reference link : https://github.com/framgia/android-emulator-detector"
    var comment2 = "Solution Techniques : https://blog-one.example/learning-frida/2021/08/26/part1"
    var comment3 = "https://blog-two.example/blog/part-6/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)

        init()
    }

    fun init(){
        var title = getString(R.string.virtual_phone_no)+" Task"
        val toolbar = findViewById<View>(R.id.toolbarTask) as Toolbar
        init_Toolbar(toolbar, title)
        findViewById<Button>(R.id.btnCheckEmulator).setOnClickListener {

            // The default "00" lacks "F", so an unset key always leads to the details display.
            val virtualPhoneNumberStr = MainApp.sharedPrefEmulatorDetection.getString(
                "VirtualPhoneNumberStr", "00")!!
            // False whenever the number is unreadable, so the flag path can open even when the
            // number cannot be checked.
            val isPhoneNumberDetected = checkPhoneNumber()
            if (virtualPhoneNumberStr.contains("F") && isPhoneNumberDetected==false) { //goto flag
                //check presenter callback response
                presenter = EmulatorCheckTaskPresenterAPI(this)
                val progress = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progress)
                getVirtualPhoneDetectFlag(presenter!!)

            }
            else {
                title = getString(R.string.virtual_phone_no)+" DETECTED AS \n\n"+getDetectedPhoneNumber()
                val tvDetails = findViewById<TextView>(R.id.tvDetails)
                showData(title, tvDetails)

            }

        }

    }

    // checks the line number against the known emulator numbers
    fun checkPhoneNumber(): Boolean{

        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        try {

            // Reading the number can throw a SecurityException without phone-state permission; the
            // catch below turns that into false. A null result never equals a string, so it also
            // yields false.
            val phoneNumber = telephonyManager.getLine1Number()
            // Returns at the first match; the comparison is an exact string match, so a number
            // written with a leading "+" does not match.
            for (unknownNumber in PHONE_NUMBERS) {
                if (unknownNumber.equals(phoneNumber, ignoreCase = true)) {
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    // returns the matching known emulator numbers
    fun getDetectedPhoneNumber(): String{

        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val sBuffer = StringBuilder()
        try {

            val phoneNumber = telephonyManager.getLine1Number()
            for (unknownNumber in PHONE_NUMBERS) {
                if (unknownNumber.equals(phoneNumber, ignoreCase = true)) {
                    sBuffer.append(unknownNumber).append("\n")
                }
            }
        } catch (ignored: Exception) {
        }
        return sBuffer.toString()
    }

    override fun onGetLogs(response: JsonObject) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        // The same path as the package task, but with its own constant passed to
        // emulatorDetect_ReverseFlag.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 65321))
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    /**
     * Leaves the screen in place so the button can retry with a new presenter.
     */
    override fun onError(t: Throwable) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    // default line numbers of emulator instances
    private val PHONE_NUMBERS =
            arrayOf(
                    "15555215554", "15555215556", "15555215558", "15555215560",
                    "15555215562", "15555215564", "15555215566", "15555215568",
                    "15555215570", "15555215572", "15555215574", "15555215576",
                    "15555215578", "15555215580", "15555215582", "15555215584")

}
