/*
 * Runs the QEMU task. A click compares the value stored under QEMUStr with a fresh run of the QEMU
 * checks. It asks EmulatorCheckTaskPresenterAPI for the flag only when the stored value contains F
 * and nothing is found now; otherwise it lists every QEMU trace it finds. The presenter answers
 * through onGetLogs, which decodes the flag with emulatorDetect_ReverseFlag and opens
 * SuccessFlagActivity, or through onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.emulatorDetection.EmulatorDetector
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.io.File

class QEMUDetectionActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI

    var comment0 = "QEMU CHECK : QEMU DRIVERS, QEMU PROPERTIES WITH X86 FILES, QEMU PIPES"
    var comment1 = "Reference link : https://github.com/framgia/android-emulator-detector"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)
        init()
    }

    fun init() {
        var emulatorTask = "${getString(R.string.qemu)} Task"

        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, emulatorTask)

        var btnCheckEmulator = findViewById<Button>(R.id.btnCheckEmulator)
        btnCheckEmulator.setOnClickListener {
            // A missing QEMUStr yields "00", which has no F, so the details branch is taken.
            val qemuStr = MainApp.sharedPrefEmulatorDetection.getString("QEMUStr", "00")

            val isQEmu = checkQEmu()

            var tvDetails = findViewById<TextView>(R.id.tvDetails)

            // The flag is requested only when the stored "QEMUStr" value contains "F" and QEMU is
            // no longer detected.
            if (qemuStr!!.contains("F") && !isQEmu) {
                // A new presenter is made for each click that passes the check.
                presenter = EmulatorCheckTaskPresenterAPI(this)
                var progress = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progress)
                getQEMUFlags(presenter)
            } else {
                // If QEMUStr lacks F on a device with no QEMU traces, the text ends after the
                // header with an empty list.
                val str = "${getString(R.string.qemu)} DETECTED AS \n\n${getDetectedQEmu()}"
                showData(str, tvDetails)
            }
        }
    }

    // Same check as the splash
    fun checkQEmu(): Boolean {
        val detector = EmulatorDetector(this)
        // && binds tighter than ||, so this reads as drivers, or properties together with an x86
        // file, or a pipe. Properties without an x86 file do not count.
        return detector.checkQEmuDrivers() ||
                detector.checkQEmuProps() && detector.checkFiles(EmulatorDetector.X86_FILES, "X86") ||
                detector.checkFiles(EmulatorDetector.PIPES, "Pipes")
    }

    fun getDetectedQEmu(): String {
        val detector = EmulatorDetector(this)
        var str = ""
        // Unlike checkQEmu, properties are listed on their own, and each existing x86 file or pipe
        // is named by its path.
        if (detector.checkQEmuDrivers()) {
            str += "QEMU drivers\n"
        }
        if (detector.checkQEmuProps()) {
            str += "QEMU properties\n"
        }
        for (target in EmulatorDetector.X86_FILES + EmulatorDetector.PIPES) {
            if (File(target).exists()) {
                str += "$target\n"
            }
        }
        return str
    }

    override fun onGetLogs(response: JsonObject) {
        var progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")

        val intent = Intent(this, SuccessFlagActivity::class.java)
        // 33445 is the key passed to emulatorDetect_ReverseFlag.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 33445))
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
