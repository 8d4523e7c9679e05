/*
 * Root-detection task screen for a BusyBox binary. On a button press it reads the
 * "BusyBoxBinaryStr" preference and looks for a file named busybox in a fixed list of directories
 * plus every PATH entry. It creates a RootTaskPresenterAPI and requests the "bbb" flag only when
 * the preference contains "F" and no such file is found. Otherwise it shows the locations that
 * RootDetectionUtils reports. The presenter answers through onGetLogs or onError, and onDestroy
 * disposes it only if it was ever created.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterCallback
import com.dorratra.androidsecurity.utils.enc.AllDecryption
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.rootDetection.RootDetectionUtils
import java.io.File

class BusyBoxBinaryTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {
    var comment0 = "BUSYBOX DETECTION : https://en.wikipedia.org/wiki/BusyBox"
    var comment1 = "BusyBox is a software suite that provides several Unix utilities in a single executable file. It runs in a variety of POSIX environments such as Linux, Android, and FreeBSD, although many of the tools it provides are designed to work with interfaces provided by the Linux kernel."
    var comment2 = "Solution Hint : https://blog.example/learning-frida/2021/08/26/dorratra-part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    /**
     * Assigned only in the click branch that requests a flag, which is why onDestroy checks
     * isInitialized. Each successful press creates a new presenter and replaces the reference.
     */
    private lateinit var presenter: RootTaskPresenterAPI

    fun init() {
        findViewById<Toolbar>(R.id.toolbarTask).title = getString(R.string.busybox_binaries) + " Task"
        findViewById<Toolbar>(R.id.toolbarTask).setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.btnCheRoot).setOnClickListener {
            // A missing key gives "00", which has no "F", so the press then always takes the
            // details branch.
            val value = MainApp.sharedPrefRootDetection
                .getString("BusyBoxBinaryStr", "00")
            // True means a busybox file exists in at least one searched directory.
            val flag = checkFlagBusyBoxBinaries ()
            if( (value!!.contains("F")) && (!flag)) {
                presenter = RootTaskPresenterAPI(this)
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                presenter.getRootDetectFlag("bbb")
            } else {
                findViewById<TextView>(R.id.tvDetails).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDetails).text = getString(R.string.busybox_binaries) +
                        " DETECTED ON FOLLOWING LOCATION\n\n" +
                        RootDetectionUtils.getBusyBoxBinaries()
            }
        }
    }

    private val BINARY_BUSYBOX = "busybox"

    /**
     * Each entry ends with "/" so that getPaths can compare it directly with the PATH entries it
     * normalises the same way.
     */
    private val busyboxPaths =
        arrayOf(
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/", "/su/bin/",

            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",

            "/system/usr/we-need-root/",
            "/system/xbin/",

            "/cache/",
            "/data/",
            "/dev/")

    fun checkFlagBusyBoxBinaries(): Boolean {

        return checkForBinary(BINARY_BUSYBOX)
    }

    /**
     * Checks every path without stopping early and returns true if any of them holds the file. For
     * example, only /system/xbin/busybox existing gives true.
     */
    fun checkForBinary(filename: String): Boolean {
        var fileExists = false
        val pathsArray: Array<String> = getPaths()
        val length = pathsArray.size
        var path: String
        var i = 0
        while (i < length) {
            path = pathsArray[i]
            val file = File(path, filename)
            if (file.exists()) {
                fileExists = true
            }
            i++
        }
        return fileExists
    }

    /**
     * Returns the fixed list unchanged when PATH is unset or empty. Each PATH segment gets a
     * trailing "/" before the duplicate check. With PATH "/sbin:/vendor/bin", only "/vendor/bin/"
     * is added, because "/sbin/" is already listed. An empty segment, as from "::", becomes "/".
     */
    fun getPaths(): Array<String> {
        val paths: MutableList<String> = java.util.ArrayList<String>(
            listOf(*busyboxPaths)
        )
        val pathVar = System.getenv("PATH")
        if ((pathVar == null) || (pathVar == "")) {
            return paths.toTypedArray()
        }
        val split: Array<String> = pathVar.split(":").toTypedArray()

        for (path in split) {
            val p = if (!path.endsWith("/")) "$path/" else path
            // add the path if it's not already in the path
            if (!paths.contains(p)) {
                paths.add(p)
            }
        }

        return paths.toTypedArray()
    }

    /**
     * Reads the "flag" string from the response, trims it and passes it to cipherDecryption with
     * 98763. The toolbar title goes along as the "title" extra. finish() removes this screen, so
     * going back from the success screen doesn't return here.
     */
    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this,"FLAG RECEIVED SUCCESSFULLY.",Toast.LENGTH_LONG).show()
        val flagEnc = response["flag"].asString?.trim()
        val flag = AllDecryption.cipherDecryption(flagEnc!!, 98763)
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    /**
     * Hides the progress bar so the button can be pressed again. The error itself is not shown.
     */
    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }
}
