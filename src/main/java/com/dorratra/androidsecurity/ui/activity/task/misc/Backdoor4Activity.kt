/*
 * Runs a login challenge whose expected username and password are read, at click time, from two
 * files in the app's internal storage. init sets the toolbar, creates the presenter with this
 * activity as its callback and attaches the check. A match shows the progress bar and calls
 * getBackdoor4Flag with the presenter. The reply arrives in onGetLogs, which passes the JSON and
 * task number 4 to misc_cipherDecryption and shows the result in a flag dialog.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_backdoors.*

// Credentials Hard Codede into Internal Files
class Backdoor4Activity : OperationBaseActivity(), MiscTaskPresenterCallback {

    var comment0 = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1 = "Credentials Hard-Coded into Internal Files"
    // Assigned in init, which onCreate calls right after setContentView, so it exists before any
    // click can use it.
    private lateinit var presenter: MiscTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backdoors)
        init()
    }

    private fun init() {
        val title = getString(R.string.backdoor4) + " Task"
        init_Toolbar(toolbarTask, title)
        presenter = MiscTaskPresenterAPI(this)

        btnLogin.setOnClickListener {
            // The && short-circuits, so secret_pass.pwd is only read once the username already
            // matches; both files are read again on every click.
            if (edtUserName.text.toString() == getInfo("secret_user.pwd") && edtPassword.text.toString() == getInfo("secret_pass.pwd")) {
                showProgressBar(progress)
                getBackdoor4Flag(presenter)
            } else {
                showToastMsg("Please enter valid data!")
            }
        }
    }

    // Joins lines with no separator, so a file holding "ab" and "cd" on two lines yields "abcd";
    // on an IOException it shows a toast and returns whatever was read before the failure.
    fun getInfo(fileName: String): String {
        val stringBuffer = StringBuffer()
        try {
            val inputStreamReader = InputStreamReader(applicationContext.openFileInput(fileName), "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            while (true) {
                val line = bufferedReader.readLine() ?: break
                stringBuffer.append(line)
            }
            bufferedReader.close()
        } catch (e: IOException) {
            showToastMsg("File Read Error!!")
        }
        return stringBuffer.toString()
    }

    override fun onGetLogs(response: JsonObject) {
        hideProgressBar(progress)
        showFlagDialog(
            this,
            misc_cipherDecryption(response, 4)
        )
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

}
