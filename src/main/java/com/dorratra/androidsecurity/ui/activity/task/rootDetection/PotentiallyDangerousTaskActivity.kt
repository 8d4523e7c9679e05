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
 * Task screen that lists installed potentially dangerous packages. It requests the flag only when
 * none is found any more.
 */
class PotentiallyDangerousTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    private lateinit var presenter: RootTaskPresenterAPI
    var comment0: String = "FIND POTENTIALLY DANGEROUS APPS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = "${getString(R.string.potentially_dangerous)} Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            val potentiallyDangerousAppsStr = MainApp.sharedPrefRootDetection.getString("PotentiallyDangerousAppsStr", "00")
            val isFoundPotentiallyDangerousApps = RootDetectionUtils.checkFlagPotentialDangerousApps(this)
            if (potentiallyDangerousAppsStr!!.contains("F") && isFoundPotentiallyDangerousApps == false) {
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("pda")
            } else {
                tvDetails.visibility = View.VISIBLE
                tvDetails.text = "${getString(R.string.potentially_dangerous)} detected on this location\n\n${RootDetectionUtils.getPotentialDangerousApps(this)}"
            }
        }
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()
        val flagEnc = response.get("flag").asString.trim()
        val decryptedFlag = AllDecryption.cipherDecryption(flagEnc, 23456)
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
