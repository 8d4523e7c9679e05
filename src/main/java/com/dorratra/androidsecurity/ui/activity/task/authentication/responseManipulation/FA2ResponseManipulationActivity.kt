/*
 * Collects a username and password, sends them to the presenter as a map keyed "USER" and "PASS",
 * and reacts when the presenter calls back through AuthTaskPresenterCallback. If onTaskCheck
 * reports a VALID value of "Success", it opens ResponseManipulationOTPActivity with the server's
 * "OTP" string as the "otp" extra and closes itself. Any other result, and any error, hides the
 * progress bar and shows a toast. onGetLogs does nothing here.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.responseManipulation

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class FA2ResponseManipulationActivity : OperationBaseActivity(), AuthTaskPresenterCallback {
    var comment0: String = "2FA OTP PASSWORD SCREEN"
    var comment1: String = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"
    private lateinit var presenter: AuthTaskPresenterAPI

    val key: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)
        init()
    }


    private fun init() {
        val toolbarTitle = "${getString(R.string._2FA_SMS)} Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, toolbarTitle)

        // The presenter must be set before the button can be tapped, because the lateinit field is
        // read in the click handler.
        presenter = AuthTaskPresenterAPI(this)

        val btnCheckEncryptFlag = findViewById<Button>(R.id.btnCheckEncryptFlag)
        btnCheckEncryptFlag.setOnClickListener {
            val value_username =
                findViewById<EditText>(R.id.etUsername).text.toString()
            val value_password =
                findViewById<EditText>(R.id.etPassword).text.toString()

            // `and` is the non-short-circuit Boolean operator, so both fields are checked. A field
            // holding only spaces still counts as filled.
            if (value_username.isNotEmpty() and value_password.isNotEmpty()) {
                // This progress bar is hidden again in onTaskCheck or onError, whichever callback
                // arrives.
                showProgressBar(findViewById<ProgressBar>(R.id.progress))
                val callMap = HashMap<String, String>()
                callMap.put("USER", value_username)
                callMap.put("PASS", value_password)
                presenter.checkResponseManiStatus(callMap)
            } else {
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }

    override fun onTaskCheck(response: JsonObject) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        // The match is exact and case-sensitive: "success" takes the else branch.
        if (response.get("VALID").asString.equals("Success")) {
            val intent = Intent(
                this@FA2ResponseManipulationActivity,
                ResponseManipulationOTPActivity::class.java
            )
            // ResponseManipulationOTPActivity compares this string with SHA1(SHA1(entered
            // digits)), so it must be that lowercase hex hash.
            intent.putExtra(
                "otp",
                response.get("OTP").asString
            )
            startActivity(intent)
            // Finishing removes this screen from the back stack, so Back from the OTP screen does
            // not return here.
            finish()
        } else {
            showToastMsg("OTP DOES NOT MATCH!")
        }
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("Something went wrong!")
    }

    override fun onGetLogs(response: JsonObject) {
    }

}
