package com.dorratra.androidsecurity.ui.activity.task.authentication.statusManipulation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterCallback
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatusManipulationOTPActivity : OperationBaseActivity(), AuthTaskPresenterCallback {

    var comment0: String =
        "2FA BYPASS USING STATUS CODE MANIPULATION : Activity sends the OTP to the server and trusts only the HTTP status code of the answer (200 means the OTP matched)."

    private lateinit var presenter: AuthTaskPresenterAPI

    var key: Int = 40

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpactivity)
        init()
    }

    private fun init() {
        val toolbarTitle = "${getString(R.string._2FA_status_code_man)} OTP"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, toolbarTitle)

        otpEditTextAction()

        val btnVerifyOTP = findViewById<Button>(R.id.btnVerifyOTP)
        btnVerifyOTP.setOnClickListener {

            val value_et1 = findViewById<EditText>(R.id.et_1).text.toString()
            val value_et2 = findViewById<EditText>(R.id.et_2).text.toString()
            val value_et3 = findViewById<EditText>(R.id.et_3).text.toString()
            val value_et4 = findViewById<EditText>(R.id.et_4).text.toString()

            if (value_et1.isNotEmpty() and value_et2.isNotEmpty() and value_et3.isNotEmpty() and value_et4.isNotEmpty()) {
                showProgressBar(findViewById<ProgressBar>(R.id.progress))
                val otpRequest = hashMapOf("OTP" to value_et1 + value_et2 + value_et3 + value_et4)
                APIClient.getAPIClient().checkStatusManiOTP(otpRequest).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        // Only the status code is read: 200 means the OTP matched.
                        if (response.code() == 200) {
                            presenter = AuthTaskPresenterAPI(this@StatusManipulationOTPActivity)
                            presenter.getEncryptedFlagStatusMani("otp")
                        } else {
                            hideProgressBar(findViewById<ProgressBar>(R.id.progress))
                            showToastMsg("OTP DOES NOT MATCH!")
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
                        showToastMsg("SOMETHING WENT WRONG!")
                    }
                })
            } else {
                showToastMsg("PLEASE ENTER OTP!")
            }
        }
    }

    /**
     * Moves the focus to the next box once a digit is typed, and back when a box is emptied.
     */
    private fun otpEditTextAction() {
        val boxes = listOf(R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4).map { findViewById<EditText>(it) }
        boxes.forEachIndexed { i, box ->
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    if (editable.length == 1) {
                        if (i < boxes.size - 1) boxes[i + 1].requestFocus() else box.clearFocus()
                    }
                    if (editable.length == 0 && i > 0) {
                        boxes[i - 1].requestFocus()
                    }
                }
            })
        }
    }

    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val flag = statusManipulationOTP_cipherDecryption(response, key)
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    override fun onTaskCheck(response: JsonObject) {
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WENT WRONG!")
    }
}
