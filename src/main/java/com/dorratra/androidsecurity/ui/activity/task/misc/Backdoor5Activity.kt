/*
 * Runs a login challenge that checks the typed username and password against the string resources
 * Ustr and Pstr. init sets the toolbar, creates the presenter with this activity as its callback
 * and attaches the check. A match shows the progress bar and calls getBackdoor5Flag. onGetLogs
 * decodes the JSON with misc_cipherDecryption for task 5 and shows it in a flag dialog, and
 * onDestroy disposes the presenter.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_backdoors.*

// Credentials Hard-Coded into Resources Strings
class Backdoor5Activity : OperationBaseActivity(), MiscTaskPresenterCallback {

    var comment0 = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1 = "Credentials Hard-Coded into Resources Strings"
    private lateinit var presenter: MiscTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backdoors)
        init()
    }

    private fun init() {
        val title = getString(R.string.backdoor5) + " Task"
        init_Toolbar(toolbarTask, title)
        presenter = MiscTaskPresenterAPI(this)

        btnLogin.setOnClickListener {
            // Both expected values are looked up from string resources on every click, and the
            // password is compared only after the username matches.
            if (edtUserName.text.toString() == getString(R.string.Ustr) && edtPassword.text.toString() == getString(
                    R.string.Pstr
                )
            ) {
                showProgressBar(progress)
                getBackdoor5Flag(presenter)
            } else {
                showToastMsg("PLEASE ENTER VALID DATA!")
            }
        }
    }

    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(progress)
        showFlagDialog(
            this,
            misc_cipherDecryption(
                response,
                5
            )
        )
    }

    override fun onDestroy() {
        // presenter is assigned in init during onCreate, so it is initialized by now; it is
        // disposed before the superclass teardown runs.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onError(t: Throwable) {
        showToastMsg("SOMETHING WRONG!")
        hideProgressBar(progress)
    }
}
