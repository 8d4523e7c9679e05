/*
 * Runs the log task screen, where a level code taken from the launching intent picks the Android
 * log priority used to write the flag. Pressing the check button hides the status text, shows the
 * progress bar and passes the presenter and level to getLogsData. The presenter's result comes
 * back through onGetLogs or onError, and each of these hides the progress bar and reports in the
 * status view. The lateinit field type is assigned in init and read by both the click handler and
 * onGetLogs.
 */
package com.dorratra.androidsecurity.ui.activity.task.logs

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class LogsTaskActivity : OperationBaseActivity(), LogsTaskPresenterCallback {

    var comment0: String = "ANDROID LOG : https://developer.android.com/reference/android/util/Log"
    var comment1: String =
        "Solution : https://youtu.be/oBzVViv-2Yc"
    private lateinit var type: String
    private lateinit var presenter: LogsTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_task)
        init()
    }

    private fun init() {
        if (intent.hasExtra("log")) {
            // toString turns a null extra into the text "null", which matches no branch in
            // onGetLogs, so that flag is logged at info level.
            type = intent.getStringExtra("log").toString()
        } else finish()
        // Without a title extra the title_logs string resource is used instead, so both paths end
        // in " Task".
        val title: String = if (intent.hasExtra("title")) {
            "${intent.getStringExtra("title")} Task"
        } else {
            "${getString(R.string.title_logs)} Task"
        }

        findViewById<Toolbar>(R.id.toolbarTask).init_Toolbar(title)
        presenter = LogsTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnCheckLog).setOnClickListener {
            findViewById<TextView>(R.id.tvStatus).hide()
            findViewById<ProgressBar>(R.id.progress).showProgressBar()
            getLogsData(presenter, type)
        }
    }

    /**
     * Called with the server response. Any type other than v, d, i, w, e or wtf, for example "x",
     * falls through to the info level.
     */
    override fun onGetLogs(response: JsonObject) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        // Write the flag at the log level picked by the task type
        when (type) {
            "v" -> Log.v("dorraTra", flag_ReverseFlag(response))
            "d" -> Log.d("dorraTra", flag_ReverseFlag(response))
            "i" -> Log.i("dorraTra", flag_ReverseFlag(response))
            "w" -> Log.w("dorraTra", flag_ReverseFlag(response))
            "e" -> Log.e("dorraTra", flag_ReverseFlag(response))
            "wtf" -> Log.wtf("dorraTra", flag_ReverseFlag(response))
            else -> Log.i(
                "dorraTra",
                flag_ReverseFlag(response)
            )
        }
        showData("Log received successfully.", findViewById<TextView>(R.id.tvStatus))
    }

    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        // The message is logged under the onError tag only when it is not null.
        t.message?.let { Log.e("onError", it) }
        showData("SOMETHING WRONG!", findViewById<TextView>(R.id.tvStatus))
    }
}
