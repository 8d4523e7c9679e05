/*
 * Gates a flag request behind a login form whose expected credentials are read on each click from
 * a local database through DataBaseHandler, not from the code. On a match, it shows the progress
 * bar and calls getBackdoor3Flag with the presenter. The reply returns to this activity as the
 * presenter's callback: onGetLogs decrypts with variant 3 and shows the flag, and onError shows a
 * toast. The cursor and database handler live only for the duration of one click.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.database.Cursor
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterCallback
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class Backdoor3Activity : OperationBaseActivity(), MiscTaskPresenterCallback {

    var comment0: String = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1: String =
        "Credentials Hard-Coded into SQLiteDB"
    private lateinit var presenter: MiscTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backdoors)
        init()
    }

    private fun init() {
        val title: String = "${getString(R.string.backdoor3)} Task"
        findViewById<Toolbar>(R.id.toolbarTask).init_Toolbar(title)

        presenter = MiscTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnLogin).setOnClickListener {

            val db = DataBaseHandler(this)
            val result: Cursor = db.getValues()
            // With an empty table there is nothing to compare against, so the click only shows a
            // toast and the fields are never checked.
            if (result.count == 0) {
                showToastMsg("No data to show");
            } else {

                // The last stored row holds the expected credentials
                var name = ""
                var pass = ""
                // Every row overwrites name and pass, reading columns 1 and 2 and skipping column
                // 0. For example, rows (a, b) then (c, d) leave name c and pass d.
                if (result.moveToFirst()) {
                    do {
                        name = result.getString(1)
                        pass = result.getString(2)
                    } while (result.moveToNext());
                }

                // If both columns come back empty, then empty fields match too.
                if (findViewById<EditText>(R.id.edtUserName).text.toString() == name &&
                    findViewById<EditText>(R.id.edtPassword).text.toString() == pass
                ) {
                    findViewById<ProgressBar>(R.id.progress).showProgressBar()
                    getBackdoor3Flag(presenter)
                } else {
                    showToastMsg("Please enter valid data!")
                }
            }
            // Runs after both branches, so the cursor and handler are released whether or not the
            // credentials matched.
            result.close()
            db.close()
        }
    }

    override fun onGetLogs(response: JsonObject) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        // The 3 here selects this task's variant in the shared decryption helper, where
        // Backdoor1Activity passes 1.
        showFlagDialog(misc_cipherDecryption(response, 3))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).hideProgressBar()
        showToastMsg("SOMETHING WRONG!")
    }
}
