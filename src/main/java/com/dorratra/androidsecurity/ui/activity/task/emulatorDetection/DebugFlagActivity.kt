/*
 * Shows a debugger-detection task. The check button reads DebugFlagStr from the emulator-detection
 * shared preferences, defaulting to "00", and requests the flag only when that string contains an
 * uppercase F and EmulatorDetector reports isDebug as false. Otherwise it shows the detector's
 * isDebug result in tvDetails. The presenter is created only on a click that passes this check. A
 * successful response goes through emulatorDetect_ReverseFlag and, with the toolbar title, to
 * SuccessFlagActivity, and then this activity finishes.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.emulatorDetection.EmulatorDetector
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_emulator_detection.*

/********** Check DEBUG Flag (DEBUGGER) **********/
class DebugFlagActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {

    // Assigned only in the passing branch of the click handler, so it can still be uninitialized
    // when the activity is destroyed.
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI

    var comment0: String = ""
    var comment1: String = ""
    var comment2: String = ""
    var comment3: String = ""
    var comment4: String = ""
    var comment5: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)
        init()
    }

    fun init() {
        val taskTitle : String = getString(R.string.debug_flag) + " Task"
        init_Toolbar(toolbarTask, taskTitle)

        findViewById<Button>(R.id.btnCheckEmulator).setOnClickListener {
            // A stored value is returned when the key exists; otherwise the non-null default "00"
            // is returned. That default contains no F, so a fresh install always takes the else
            // branch, as does a lowercase f.
            val debugFlagStr: String =
                MainApp.sharedPrefEmulatorDetection.getString("DebugFlagStr", "00")!!
            if (debugFlagStr.contains("F") && !EmulatorDetector(this).isDebug) {
                presenter = EmulatorCheckTaskPresenterAPI(this)
                showProgressBar(progress)

                getEmulatorDetectFlag(presenter)
            } else {
                val detector = EmulatorDetector(this)
                // The leading line breaks push the boolean below the label that showData is given.
                showData("\n\n" + detector.isDebug, tvDetails, getString(R.string.debug_flag) + " detected as")
            }
        }

    }

    override fun onGetLogs(response: JsonObject) {
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        // The derived flag and the current toolbar title travel as the "flag" and "title" extras
        // of the intent.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 12356))
        intent.putExtra("title", toolbarTask.title)
        startActivity(intent)
        // finish removes this task screen from the back stack once the success screen is started.
        finish()
    }

    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    override fun onDestroy() {
        // The isInitialized check avoids the exception a lateinit read throws when no click ever
        // passed the check.
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
