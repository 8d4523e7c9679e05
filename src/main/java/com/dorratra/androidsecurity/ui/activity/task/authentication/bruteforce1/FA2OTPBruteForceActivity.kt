/*
 * Shows a username and password screen that opens BruteforceOTPActivity only when both fields are
 * exactly "admin". When that happens, it finishes itself, so going back does not return to this
 * screen. Empty fields show a toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce1

import android.content.Intent
import android.os.Bundle

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_fa2_task.*

class FA2OTPBruteForceActivity : OperationBaseActivity() {
    var comment0 = "2FA OTP BRUTEFORCE PASSWORD SCREEN"
    var comment1 = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)
        init()
    }

    private fun init() {
        init_Toolbar(toolbarTask, getString(R.string._2FA_brute)+" Task")

        btnCheckEncryptFlag.setOnClickListener {
            val username = etUsername.text.toString()
            val password = etPassword.text.toString()

            if (username.isNotEmpty() && password.isNotEmpty()) {
                // A non-empty pair that doesn't match falls through silently, with no message and
                // no navigation.
                if(username == "admin" && password == "admin") {
                    val intent = Intent(this, BruteforceOTPActivity::class.java)
                    startActivity(intent)
                    // finish removes this screen from the back stack once the code screen has been
                    // started.
                    finish()
                }
            } else {
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }
}
