/*
 * Runs an emulator check when the button is tapped. It executes /system/bin/netcfg, reads all of
 * its output, and looks for lines that name wlan0, tunl0 or eth0 together with one of the
 * addresses in IP or IP1. The click handler asks the presenter for a flag only when the
 * "IPBasedStr" preference contains "F" and checkIp found no match; otherwise it shows whatever
 * getDetectedIp picks out. onGetLogs and onError hide the progress bar that is shown before the
 * request. A click that reaches the details branch starts netcfg twice, once in checkIp and once
 * in getDetectedIp.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.io.File
import java.io.InputStream

import kotlin.text.Charsets

class IPBasedCheckingActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {
    /**
     * Assigned only in the click handler, just before getEmulatorDetectFlag, so it stays
     * uninitialised until the flag branch runs.
     */
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI
    /**
     * Matched as a substring of netcfg lines, so any line containing this text counts.
     */
    private val IP: String = "10.0.2.15"
    private val IP1: String = "10.0.2.16"

    var comment0 = "DEFALULT EMULATOR IP CHECK"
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
        var emulatorTask = "${getString(R.string.ip)} Task"

        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)

        init_Toolbar(toolbar, emulatorTask)

        var btnCheckEmulator = findViewById<Button>(R.id.btnCheckEmulator)
        btnCheckEmulator.setOnClickListener {
            // A missing key yields "00", which has no "F", so by default the click takes the
            // details branch.
            val ipBasedStr =
                MainApp.sharedPrefEmulatorDetection.getString("IPBasedStr", "00")

            val isEmulatorIp = checkIp()

            var tvDetails = findViewById<TextView>(R.id.tvDetails)

            // Both conditions must hold for the flag request: with "IPBasedStr" = "F" and no
            // matching line, the presenter is called. If either fails, the details text is shown,
            // and it can be empty when nothing matched.
            if (ipBasedStr!!.contains("F") && !isEmulatorIp) {
                presenter = EmulatorCheckTaskPresenterAPI(this)
                var progress = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progress)
                presenter.getEmulatorDetectFlag("ipc")
            } else {
                // The detected text comes from getDetectedIp, which reads every output line.
                val str = "${getString(R.string.ip)}DETECTED AS \n\n${getDetectedIp()}"
                showData(str, tvDetails)
            }
        }
    }

    override fun onGetLogs(response: JsonObject) {
        var progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")

        val intent = Intent(this, SuccessFlagActivity::class.java)
        // The second argument goes as-is to emulatorDetect_ReverseFlag in OperationBaseActivity.
        // finish() keeps Back from returning to this task screen.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 99977))
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    override fun onError(t: Throwable) {
        var progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    /**
     * Returns false when INTERNET is not granted, when netcfg prints nothing, or when no line
     * holds both a listed interface and an address. Exceptions from the process are swallowed,
     * which leaves the output empty or partial.
     */
    fun checkIp(): Boolean {
        var flag = false
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.INTERNET
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val echoOut = StringBuilder()
            var process: Process? = null
            try {
                val processBuilder =
                    ProcessBuilder("/system/bin/netcfg")
                processBuilder.directory(File("/system/bin/"))
                processBuilder.redirectErrorStream(true)
                process = processBuilder.start()
                val inputStream: InputStream = process.getInputStream()
                val buffer = ByteArray(1024)
                var count = inputStream.read(buffer)
                while (count != -1) {
                    // Each chunk of up to 1024 bytes is decoded and appended until read returns -1
                    // at the end of the stream.
                    echoOut.append(String(buffer, 0, count, Charsets.UTF_8))
                    count = inputStream.read(buffer)
                }
                inputStream.close()
            } catch (e: Exception) {
            } finally {
                process?.destroy()
            }
            val data: String = echoOut.toString()
            if (TextUtils.isEmpty(data)) {
                return false
            }
            val ipList = data.split("\n")
            for (line in ipList) {
                if ((line.contains("wlan0") || line.contains("tunl0") || line.contains("eth0"))
                    && (line.contains(IP) || line.contains(IP1))
                ) {
                    flag = true
                    return flag
                }
            }
        }
        return flag
    }

    /**
     * Repeats checkIp's netcfg read but returns a newline-separated list of the interface names
     * and addresses it finds. The result is an empty string when the permission is missing or the
     * output is empty.
     */
    fun getDetectedIp(): String {
        var str = ""
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.INTERNET
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val echoOut = StringBuilder()
            var process: Process? = null
            try {
                val processBuilder =
                    ProcessBuilder("/system/bin/netcfg")
                processBuilder.directory(File("/system/bin/"))
                processBuilder.redirectErrorStream(true)
                process = processBuilder.start()
                val inputStream: InputStream = process.getInputStream()
                val buffer = ByteArray(1024)
                var count = inputStream.read(buffer)
                while (count != -1) {
                    echoOut.append(String(buffer, 0, count, Charsets.UTF_8))
                    count = inputStream.read(buffer)
                }
                inputStream.close()
            } catch (e: Exception) {
            } finally {
                process?.destroy()
            }
            val data: String = echoOut.toString()
            if (TextUtils.isEmpty(data)) {
                return str
            }
            val ipList = data.split("\n")

            // Every line of the netcfg output is inspected, as in checkIp
            for (txt in ipList) {
                if (txt.contains("wlan0")) {
                    str += "wlan0\n"
                }
                if (txt.contains("tunl0")) {
                    str += "tunl0\n"
                }
                if (txt.contains("eth0")) {
                    str += "eth0\n"
                }
                if (txt.contains(IP)) {
                    str += "$IP\n"
                }
                if (txt.contains(IP1)) {
                    str += "$IP1\n"
                }
            }
        }
        return str
    }
}
