/*
 * Shows a root-detection task that looks for su-related files at fixed paths. The button handler
 * reads the "SuBinaryStr" preference and calls checkFlagSUBinaries. It requests the "sub" flag
 * through a new RootTaskPresenterAPI only when that value contains "F" and no path exists.
 * Otherwise it lists the paths found by getSUBinaries. The callback overrides decrypt and pass on
 * the flag, or hide the progress view on error.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterCallback
import com.dorratra.androidsecurity.utils.enc.AllDecryption
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity

import kotlinx.android.synthetic.main.activity_root_detection_task.*

import java.io.File

class SuBinaryTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    /**
     * Assigned only on the flag-request branch, so it can stay unset for the screen's whole life.
     */
    private lateinit var presenter: RootTaskPresenterAPI

    var comment0: String = "FIND SU BINARY IN VARIOUS LOCATION"
    var comment1: String = ""
    var comment2: String = "Solution Hint : https://hints.example/root-detection/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = getString(R.string.su_binary) + " Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            // The default "00" has no "F", so with nothing stored the else branch always runs.
            val suBinaryStr = MainApp.sharedPrefRootDetection.getString("SuBinaryStr", "00")
            val result = checkFlagSUBinaries()
            // Both conditions must hold. A stored "F" with /sbin/su present still shows details,
            // and the else branch can also run with no paths found, leaving only the header.
            if (suBinaryStr!!.contains("F") && !result) {
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("sub")
            } else {
                tvDetails.visibility = View.VISIBLE
                tvDetails.text =
                    getString(R.string.su_binary) + " detected on this location\n\n" + getSUBinaries()
            }
        }
    }

    /**
     * Returns true at the first existing path in array order. The list must be kept in step with
     * getSUBinaries.
     */
    fun checkFlagSUBinaries(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su"
        )

        for (path in paths) {
            if (File(path).exists()) {
                return true
            }
        }
        return false
    }

    fun getSUBinaries(): String {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su"
        )

        // Each existing path is added followed by a newline. With /sbin/su and /system/xbin/su
        // present, the result is those two lines; with none, it is empty.
        val wareHouse = StringBuilder()
        for (path in paths) {
            if (File(path).exists()) {
                wareHouse.append(path)
                wareHouse.append("\n")
            }
        }
        return wareHouse.toString()
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()
        val encryptedTextFromServer = response.get("flag").asString.trim()
        // The numeric argument is this task's own fixed value; each task screen passes a different
        // one.
        val decryptedText = AllDecryption.cipherDecryption(encryptedTextFromServer, 34343)
        progress.visibility = View.GONE
        startActivity(
            Intent(this, SuccessFlagActivity::class.java)
                .putExtra("flag", decryptedText)
                .putExtra("title", toolbarTask.title)
        )
        // Finishing drops this screen, so backing out of the success screen does not return here.
        finish()
    }

    override fun onError(t: Throwable) {
        progress.visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Reading an unset lateinit would throw, so dispose runs only if a flag was ever
        // requested.
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
