/*
 * Login step of the 2FA integrity task: a button click reads the username and password fields, and
 * only when both equal admin does it open IntegrityOTPActivity and finish this screen.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.integrityValidation

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class FA2IntegrityValidationActivity : OperationBaseActivity() {

    val key: Int = 80
    var comment0: String = "2FA INTEGRITY CHECK PASSWORD SCREEN"
    var comment1: String = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)
        init()
    }

    private fun init() {

        val title: String = getString(R.string._2FA_int_valid) + " Task"

        val toolBar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolBar, title)

        findViewById<Button>(R.id.btnCheckEncryptFlag).setOnClickListener {

            val username: String = findViewById<EditText>(R.id.etUsername).text.toString()
            val password: String = findViewById<EditText>(R.id.etPassword).text.toString()

            // Both fields must be non-empty to reach the credential check; non-empty credentials
            // other than admin/admin leave the screen unchanged and show no message.
            if ((username.isNotEmpty() && password.isNotEmpty())) {
                if (username == "admin" && password == "admin") {
                    startActivity(Intent(this@FA2IntegrityValidationActivity, IntegrityOTPActivity::class.java))
                    // Finishing after starting the OTP screen removes this login from the back
                    // stack, so Back from the OTP screen does not return here.
                    finish()

                }
            } else {
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }

}
