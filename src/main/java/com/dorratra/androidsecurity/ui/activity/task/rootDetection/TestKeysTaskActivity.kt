/*
 * Shows a root-detection task based on the device's build tags. The button handler reads the
 * "TestKeysStr" preference and calls checkFlagTestKeys. It asks the presenter for the "tkey" flag
 * only when the value contains "F" and the tags lack "test-keys". Otherwise it shows the raw tags.
 * The callback overrides decrypt and forward the flag, or hide the progress view on error.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Intent
import android.os.Build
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

class TestKeysTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    // Only created when the flag is requested, hence the initialization check in onDestroy.
    private lateinit var presenter: RootTaskPresenterAPI

    var comment0: String = "CHECK BUILD TEST-KEYS"
    var comment1: String = ""
    var comment2: String = "Solution Hint : https://hints.example/root-detection/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = getString(R.string.text_keys) + " Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            // The "00" default has no "F", so an unset preference always leads to the details
            // text.
            val testKeysStr = MainApp.sharedPrefRootDetection.getString("TestKeysStr", "00")
            val result = checkFlagTestKeys()
            // A stored "F" with test-keys present still shows the tags. The flag is fetched only
            // when the tags lack test-keys.
            if (testKeysStr!!.contains("F") && !result) {
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("tkey")
            } else {
                tvDetails.visibility = View.VISIBLE
                tvDetails.text = getString(R.string.text_keys) + " DETECTED \n\n" + getTestKeys()
            }
        }
    }

    fun checkFlagTestKeys(): Boolean {
        val buildTags = Build.TAGS
        // Case-sensitive substring test. "release-keys" gives false, "dev-keys,test-keys" gives
        // true, and null tags count as absent.
        return buildTags != null && buildTags.contains("test-keys")
    }

    // The build tags, e.g. "test-keys", shown after the header
    fun getTestKeys(): String {
        val buildTags = Build.TAGS
        return buildTags ?: ""
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()
        val encryptedTextFromServer = response.get("flag").asString.trim()
        // Decrypts with this task's own fixed numeric value after trimming the server string.
        val decryptedText = AllDecryption.cipherDecryption(encryptedTextFromServer, 13456)
        progress.visibility = View.GONE
        startActivity(
            Intent(this, SuccessFlagActivity::class.java)
                .putExtra("flag", decryptedText)
                .putExtra("title", toolbarTask.title)
        )
        // Finishing removes the task screen so the back stack skips it after success.
        finish()
    }

    override fun onError(t: Throwable) {
        progress.visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        // Guards against reading the lateinit when no request was made.
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
