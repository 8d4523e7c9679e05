/*
 * Gates a flag request behind a login form that compares the entered user name and password with
 * two fixed strings. On a match, it shows the progress bar and calls the inherited getBackdoorFlag
 * with the presenter. The activity is also the presenter's callback, so the reply arrives in
 * onGetLogs (hide progress, show the decrypted flag) or in onError (hide progress, show a toast).
 * init must run after setContentView, because every view lookup depends on that layout.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class Backdoor1Activity : OperationBaseActivity(), MiscTaskPresenterCallback {

    var comment0: String = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1: String =
        "Credentials Hard-Coded into the Application"
    private lateinit var presenter: MiscTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backdoors)
        init()
    }

    private fun init() {
        val title: String = "${getString(R.string.backdoor1)} Task"

        findViewById<Toolbar>(R.id.toolbarTask).init_Toolbar(title)
        // Passing this makes the activity the receiver of onGetLogs and onError, so the presenter
        // must exist before the button can trigger a request.
        presenter = MiscTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {

            // Both fields must match exactly and case-sensitively. Whitespace is not trimmed, so a
            // trailing space fails the check.
            if (findViewById<EditText>(R.id.edtUserName).text.toString() == "T35TUs3R" && findViewById<EditText>(R.id.edtPassword).text.toString() == "Pa55W0rD123") {
                findViewById<ProgressBar>(R.id.progress).showProgressBar()
                getBackdoorFlag(presenter)
            } else showToastMsg("PLEASE ENTER VALID DATA!")
        }
    }

    override fun onGetLogs(response: JsonObject) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        showFlagDialog(
            misc_cipherDecryption(response, 1)
        )
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        showToastMsg("SOMETHING WRONG!")
    }
}
