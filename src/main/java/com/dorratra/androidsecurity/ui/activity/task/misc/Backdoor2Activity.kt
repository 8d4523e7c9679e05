/*
 * Runs the same login screen as the first backdoor task. Here the expected user name and password
 * are read from the app's shared preferences on every button press, under the keys Backdoor2_user
 * and Backdoor2_pass. When both fields match, it shows the progress bar and calls getBackdoor2Flag
 * with the presenter, whose result arrives in onGetLogs or onError. The response is passed to
 * misc_cipherDecryption with 2 and shown in a dialog.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class Backdoor2Activity : OperationBaseActivity(), MiscTaskPresenterCallback {

    var comment0: String = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1: String =
        "Credentials Hard-Coded into SharedPreferences"
    private lateinit var presenter: MiscTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backdoors)
        init()
    }

    private fun init() {
        val title: String = "${getString(R.string.backdoor2)} Task"
        findViewById<Toolbar>(R.id.toolbarTask).init_Toolbar(title)
        presenter = MiscTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnLogin).setOnClickListener {

            // The values are read on each click, so a preference changed while the screen is open
            // takes effect on the next press. If a key is absent, the given default is returned
            // instead.
            val name: String? = MainApp.sharedPreferencesApp.getString("Backdoor2_user", "");
            val pass: String? = MainApp.sharedPreferencesApp.getString("Backdoor2_pass", "");
            // Kotlin's == is null-safe on String?, so if a stored value is null the comparison is
            // false and the toast is shown.
            if (findViewById<EditText>(R.id.edtUserName).text.toString() == name &&
                findViewById<EditText>(R.id.edtPassword).text.toString() == pass
            ) {
                findViewById<ProgressBar>(R.id.progress).showProgressBar()
                getBackdoor2Flag(presenter)
            } else {
                showToastMsg("PLEASE ENTER VALID DATA!")
            }
        }
    }

    override fun onGetLogs(response: JsonObject) {
        // The bar is hidden by setting its visibility to GONE directly, while the other callbacks
        // call hideProgressBar.
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        showFlagDialog(misc_cipherDecryption(response, 2))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        showToastMsg("SOMETHING WRONG!")
    }
}
