/*
 * Runs the login step of the two-factor task. It posts the entered user name and password to the
 * server. A 200 answer opens StatusManipulationOTPActivity, while any other status code or a
 * network failure shows a toast. The progress bar is shown before the call is queued and hidden in
 * each callback, so it never outlives a request. No state is kept between clicks: each press reads
 * the fields afresh and sends a new request.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.statusManipulation

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FA2StatusCodeManipulationActivity : OperationBaseActivity() {
    var comment0: String = "2FA OTP PASSWORD SCREEN"
    var comment1: String = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)
        init()
    }

    private fun init() {
        val toolbarTitle = "${getString(R.string._2FA_status_code_man)} Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, toolbarTitle)

        val btnCheckEncryptFlag = findViewById<Button>(R.id.btnCheckEncryptFlag)
        btnCheckEncryptFlag.setOnClickListener {
            val value_username =
                findViewById<EditText>(R.id.etUsername).text.toString()
            val value_password =
                findViewById<EditText>(R.id.etPassword).text.toString()

            // Both fields must be non-empty, and the infix `and` evaluates both sides. If either
            // field is empty, no request is sent and only the toast in the else branch appears.
            if (value_username.isNotEmpty() and value_password.isNotEmpty()) {
                showProgressBar(findViewById<ProgressBar>(R.id.progress))
                // The credentials travel under the keys USER and PASS, so the fields u1 and p1
                // give the body {USER=u1, PASS=p1}.
                val callMap = HashMap<String, String>()
                callMap.put("USER", value_username)
                callMap.put("PASS", value_password)
                // Only the HTTP status code of the answer decides: 200 means valid credentials.
                APIClient.getAPIClient().checkStatusManiUser(callMap).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
                        if (response.code() == 200) {
                            startActivity(Intent(this@FA2StatusCodeManipulationActivity, StatusManipulationOTPActivity::class.java))
                            // finish removes the login screen from the back stack, so Back from
                            // the OTP screen does not return here.
                            finish()
                        } else {
                            // Any status other than exactly 200 lands here, including other 2xx
                            // codes such as 201 or 204.
                            showToastMsg("INVALID USERNAME OR PASSWORD!")
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
                        showToastMsg("Something went wrong!")
                    }
                })
            } else {
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }
}
