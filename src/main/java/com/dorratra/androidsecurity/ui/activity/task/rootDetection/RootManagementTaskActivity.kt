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
import com.dorratra.androidsecurity.utils.rootDetection.RootDetectionUtils

import kotlinx.android.synthetic.main.activity_root_detection_task.*

/**
 * Task screen that lists installed root management packages. It requests the flag only when none
 * is found any more.
 */
class RootManagementTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    private lateinit var presenter: RootTaskPresenterAPI
    var comment0: String = "FIND ROOT MANAGEMENT APPS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = "${getString(R.string.root_management)} Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            val rootManagementAppsStr = MainApp.sharedPrefRootDetection.getString("RootManagementAppsStr", "00")
            val isFoundRootManagementApps = RootDetectionUtils.checkFlagRootManagementApps(this)
            if (rootManagementAppsStr!!.contains("F") && isFoundRootManagementApps == false) {
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("rma")
            } else {
                tvDetails.visibility = View.VISIBLE
                tvDetails.text = "${getString(R.string.root_management)} detected on this location\n\n${RootDetectionUtils.getRootManagementApps(this)}"
            }
        }
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()
        val flagEnc = response.get("flag").asString.trim()
        val decryptedFlag = AllDecryption.cipherDecryption(flagEnc, 45678)
        progress.visibility = View.GONE

        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", decryptedFlag)
        intent.putExtra("title", toolbarTask.title)
        startActivity(intent)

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
