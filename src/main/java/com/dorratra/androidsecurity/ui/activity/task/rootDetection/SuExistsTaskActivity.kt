/*
 * Shows a root-detection task that detects su by running `which su`. The button handler reads the
 * "SuExistsStr" preference and calls checkFlagSUExists. It requests the "sue" flag through a new
 * RootTaskPresenterAPI only when the preference contains "F" and the command printed nothing.
 * Otherwise it shows the path reported by getSUExists. The callback overrides decrypt and forward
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

import java.io.BufferedReader
import java.io.InputStreamReader

class SuExistsTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    /**
     * Set only when the flag is requested; onDestroy checks whether it was ever initialized.
     */
    private lateinit var presenter: RootTaskPresenterAPI

    var comment0: String = "SU BINARY FIND USING 'WHICH SU' COMMAND "
    var comment1: String = ""
    var comment2: String = "Solution Hint : https://hints.example/root-detection/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = getString(R.string.su_exists) + " Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            // With nothing stored, the default "00" lacks "F", so the details branch runs.
            val suExistsStr = MainApp.sharedPrefRootDetection.getString("SuExistsStr", "00")
            val result = checkFlagSUExists()
            // The flag path needs a stored "F" and no su found. Any other combination shows the
            // details text, which can be empty after the header.
            if (suExistsStr!!.contains("F") && !result) {
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("sue")
            } else {
                tvDetails.visibility = View.VISIBLE
                tvDetails.text =
                    getString(R.string.su_exists) + " DETECTED ON THIS LOCATION\n\n" + getSUExists()
            }
        }
    }

    /**
     * Result comes from output alone, not the exit code: any first line means su was found. No
     * output, or any exception such as a missing /system/xbin/which, yields false.
     */
    fun checkFlagSUExists(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime()
                .exec(arrayOf("/system/xbin/which", "su"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            // Only the first line is read; the process is not waited on before being destroyed.
            reader.readLine() != null
        } catch (e: Throwable) {
            false
        } finally {
            // Runs on both success and failure, so the child process is always released when it
            // was started.
            process?.destroy()
        }
    }


    /**
     * The first line printed by `which su`, the path of su. Exceptions are swallowed, and no output
     * gives an empty result.
     */
    fun getSUExists(): String {
        val buffer = StringBuilder()
        var p: Process? = null
        try {
            p = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val br = BufferedReader(InputStreamReader(p.inputStream))
            // Without the elvis fallback, a null line would be appended as the text "null".
            buffer.append(br.readLine() ?: "")
        } catch (e: Throwable) {
        } finally {
            p?.destroy()
        }
        return buffer.toString()
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()
        val encryptedTextFromServer = response.get("flag").asString.trim()
        // The fixed numeric argument here is specific to this task and differs from the other task
        // screens.
        val decryptedText = AllDecryption.cipherDecryption(encryptedTextFromServer, 23897)
        progress.visibility = View.GONE
        startActivity(
            Intent(this, SuccessFlagActivity::class.java)
                .putExtra("flag", decryptedText)
                .putExtra("title", toolbarTask.title)
        )
        // Ends this screen after launching the success screen so it is not returned to.
        finish()
    }

    override fun onError(t: Throwable) {
        progress.visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
