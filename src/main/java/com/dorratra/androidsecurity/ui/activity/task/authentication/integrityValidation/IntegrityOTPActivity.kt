/*
 * Second step of the 2FA integrity task: four one-character boxes collect an OTP, which is posted
 * to checkResponseIntegrity under the key OTP. A response is accepted only when its Integrity
 * header equals what getIntegrity_stringToSHA1 computes from it; then a VALID of "true" hands off
 * to getIntegrityOTPFlags with the presenter. The presenter is built with this activity as its
 * AuthTaskPresenterCallback, and onTaskCheck decodes the returned flag with key and opens
 * SuccessFlagActivity. otpEditTextAction moves focus between the boxes as characters are typed or
 * deleted.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.integrityValidation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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

import okhttp3.Headers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegrityOTPActivity : OperationBaseActivity(), AuthTaskPresenterCallback {

    /**
     * lateinit: assigned in init() before the click listener exists, so every later use finds it
     * set.
     */
    lateinit var presenter: AuthTaskPresenterAPI

    /**
     * Passed to integrityOTP_cipherDecryption in onTaskCheck to decode the flag.
     */
    val key: Int = 80
    var comment0: String =
        "2FA INTEGRITY CHECK - Activity will check Integrity using SHA1 hash of entire response body. SHA1 hash of body placed at response header call" +
                " 'Integrity' and verify at client side."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpactivity)
        init()
    }

    private fun init() {

        val title: String = getString(R.string._2FA_int_valid) + " OTP"
        val toolBar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolBar, title)

        // The presenter receives this activity as its callback; onTaskCheck, onError and onGetLogs
        // below are the callback methods.
        presenter = AuthTaskPresenterAPI(this)
        otpEditTextAction()

        findViewById<Button>(R.id.btnVerifyOTP).setOnClickListener {

            // Boxes are joined in order et_1 to et_4, so entries 1, 2, 3, 4 give "1234"; a blank
            // box only shortens the string, which the check below rejects before any request is
            // sent.
            val otp: String = findViewById<EditText>(R.id.et_1).text.toString() +
                    findViewById<EditText>(R.id.et_2).text.toString() +
                    findViewById<EditText>(R.id.et_3).text.toString() +
                    findViewById<EditText>(R.id.et_4).text.toString()

            if (findViewById<EditText>(R.id.et_1).text.isNotEmpty() &&
                    findViewById<EditText>(R.id.et_2).text.isNotEmpty() &&
                    findViewById<EditText>(R.id.et_3).text.isNotEmpty() &&
                    findViewById<EditText>(R.id.et_4).text.isNotEmpty()) {

                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                // The request payload holds a single entry under the key OTP.
                val map = HashMap<String, String?>()
                map["OTP"] = otp

                showProgressBar(findViewById(R.id.progress))
                // enqueue runs the call asynchronously, and Retrofit on Android delivers
                // onResponse and onFailure on the main thread, so the view updates inside them are
                // allowed.
                APIClient.getAPIClient().checkResponseIntegrity(map).enqueue(object : Callback<JsonObject> {
                        override fun onResponse(
                                call: Call<JsonObject>,
                                response: Response<JsonObject>
                        ) {
                            hideProgressBar(findViewById(R.id.progress))
                            val headers: Headers = response.headers()
                            var ResponseIntegrity = ""
                            // Header names are matched exactly and case-sensitively; if several
                            // are named Integrity the last one wins, and if none is present the
                            // value stays empty and is compared as an empty string.
                            for ((name, value) in headers) {
                                if (name == "Integrity") {
                                    ResponseIntegrity = value
                                }
                            }
                            // The "Integrity" header must equal the SHA1 hash of the response body.
                            if (ResponseIntegrity == getIntegrity_stringToSHA1(response)) {
                                // The !! operator throws a NullPointerException when the response
                                // carries no parsed body.
                                val result: JsonObject = response.body()!!
                                // If VALID is absent, Gson's get returns null and the asString
                                // call throws; the value must be exactly "true" to proceed.
                                val valid: String = result.get("VALID").asString
                                if (valid == "true") {
                                    getIntegrityOTPFlags(presenter)
                                } else {
                                    showToastMsg("OTP DOES NOT MATCH!")
                                }
                            } else {
                                // An integrity mismatch shows a dialog and never reads the body,
                                // so VALID is not consulted.
                                showAlertDialog(this@IntegrityOTPActivity, title, "RESPONSE INTEGRITY DOES NOT MATCH!")
                            }

                        }

                        // Network or conversion failure: the spinner is hidden so the OTP can be
                        // submitted again.
                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            showToastMsg("SOMETHING WENT WRONG!")
                            hideProgressBar(findViewById(R.id.progress))
                        }
                    })

            } else {
                showToastMsg("PLEASE ENTER OTP!")
            }

        }
    }

    /**
     * Receives the flag response; the flag is decoded with key, passed to SuccessFlagActivity as
     * the "flag" extra, and this screen finishes so Back skips it.
     */
    override fun onTaskCheck(response: JsonObject){
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val flag: String = integrityOTP_cipherDecryption(response, key)
        hideProgressBar(findViewById(R.id.progress))
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        startActivity(intent)
        finish()
    }

    /**
     * Hides the spinner shown at submit time so the user can retry.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WENT WRONG!")
    }

    /**
     * Left empty: log responses have no effect on this screen.
     */
    override fun onGetLogs(response: JsonObject) {}


    /**
     * Auto-advances focus across the four OTP boxes: exactly one character moves forward and an
     * emptied box moves back. For example, typing into et_2 focuses et_3 and deleting it focuses
     * et_1; et_1 has no backward step, and a character in et_4 only clears focus.
     */
    private fun otpEditTextAction() {

        findViewById<EditText>(R.id.et_1).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Only a length of exactly one triggers the move; any other length leaves focus on
                // et_1.
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.et_2).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                } else if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_1).requestFocus()
                }
            }
        })
        findViewById<EditText>(R.id.et_3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_4).requestFocus()
                } else if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })
        findViewById<EditText>(R.id.et_4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_4).clearFocus()
                } else if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                }
            }
        })
    }
}
