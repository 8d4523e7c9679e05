/*
 * Guards the OTP screen with a username and password form. When both fields equal the literal
 * admin, it opens BruteforceOTP2Activity and finishes itself, so pressing back from the OTP screen
 * skips this form.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce2

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class FA2OTPBruteForce2Activity : OperationBaseActivity() {

    //region - initialize

    var comment0 = "2FA OTP BRUTEFORCE PASSWORD SCREEN"
    var comment1 = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)

        init()
    }

    private fun init() {
        var title: String = getString(R.string._2FA_brute_2) + " OTP"
        init_Toolbar(findViewById(R.id.toolbarTask), title)

        val self = this
        findViewById<Button>(R.id.btnCheckEncryptFlag).setOnClickListener {

            val etUsername = findViewById<EditText>(R.id.etUsername)
            val etPassword = findViewById<EditText>(R.id.etPassword)
            // Both lookups use ids from activity_fa2_task, and the !! makes a missing view fail
            // immediately.
            var userString = etUsername!!.text.toString()
            var passString = etPassword!!.text.toString()

            if (userString.isNotEmpty() && passString.isNotEmpty()) {
                // Filled-in but non-matching credentials fall through silently, with no toast and
                // no navigation. Only an empty field produces the message.
                if (userString == "admin" && passString == "admin") {
                    val nextIntent = Intent(self, BruteforceOTP2Activity::class.java)
                    startActivity(nextIntent)
                    finish()
                }
            } else {
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }

    //endregion

}
