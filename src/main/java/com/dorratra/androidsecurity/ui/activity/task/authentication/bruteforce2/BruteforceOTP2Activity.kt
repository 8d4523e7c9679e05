/*
 * Collects a four-digit code typed one character per field and sends it to the server's
 * bruteforce-2 check, then reports the result. onCreate sets the layout and calls init, which
 * titles the toolbar, wires the focus-moving text watchers and installs the verify button handler.
 * The handler reads the four fields, builds a map keyed a to d, shows a progress bar and queues
 * the request. The asynchronous callback hides the bar before it shows a toast or a dialog.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce2

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BruteforceOTP2Activity : OperationBaseActivity() {

    //region - initialize

    var comment0 = "2FA OTP BRUTEFORCE - You need to bruteforce 4 digit OTP (Each character separated ex. {\'a\':\'0\',\'b\':\'0\',\'c\':\'0\',\'d\':\'0\'}) to get a Flag. Once your OTP is verified on the server side, you will get a flag in response."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init runs, because init finds the toolbar, fields and
        // buttons by id and would get nothing without it.
        setContentView(R.layout.activity_otpactivity)

        init()
    }

    private fun init() {
        // The same title is reused as the heading of every result dialog shown from the callback.
        var title: String = getString(R.string._2FA_brute_2) + " OTP"
        init_Toolbar(findViewById(R.id.toolbarTask), title)

        otpEditTextAction()
        // Inside the anonymous Callback, this refers to the callback object, so the activity is
        // captured here to serve as the dialog context.
        val self = this

        findViewById<Button>(R.id.btnVerifyOTP).setOnClickListener {
            val et1 = findViewById<EditText>(R.id.et_1)
            val et2 = findViewById<EditText>(R.id.et_2)
            val et3 = findViewById<EditText>(R.id.et_3)
            val et4 = findViewById<EditText>(R.id.et_4)
            var otpStr_1 = et1.text.toString()
            var otpStr_2 = et2.text.toString()
            var otpStr_3 = et3.text.toString()
            var otpStr_4 = et4.text.toString()

            // Only emptiness is checked, not digits or length. Fields holding 1, 2, 3 and 4
            // produce the map {a=1, b=2, c=3, d=4}, the per-character shape described in comment0.
            if (otpStr_1.isNotEmpty()
                    && otpStr_2.isNotEmpty()
                    && otpStr_3.isNotEmpty()
                    && otpStr_4.isNotEmpty())
            {
                val otpRequest = hashMapOf("a" to otpStr_1, "b" to otpStr_2, "c" to otpStr_3, "d" to otpStr_4)

                //CHECK BRUTEFORCE 2
                var progressBar = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progressBar)

                // enqueue returns at once, and Retrofit on Android delivers onResponse or
                // onFailure later on the main thread. So the button handler finishes before any
                // result arrives.
                APIClient.getAPIClient().checkStatusBruteForce2(otpRequest).enqueue(object : Callback<JsonObject> {

                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        hideProgressBar(findViewById(R.id.progress))
                        // Any status other than 200 is reported as a wrong OTP, whatever the body
                        // contains.
                        if (response.code() == 200)
                        {
                            // The VALID field of the JSON body decides which branch runs. Only the
                            // exact string Success leads to the toast and to bruteforceOTP2_Flag,
                            // which receives the whole response.
                            if (response.body()!!.get("VALID").asString == "Success")
                            {
                                showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
                                bruteforceOTP2_Flag(response)
                            }
                            else
                            {
                                val flag = response.body()!!.get("Flag").asString
                                showAlertDialog(self, title, flag)
                            }
                        }
                        else
                        {
                            showAlertDialog(self, title, "OTP DOES NOT MATCH!")
                        }
                    }

                    // Covers network errors and bodies that cannot be converted. The typed digits
                    // stay in place, so another attempt needs no retyping.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        hideProgressBar(findViewById(R.id.progress))
                        showToastMsg("SOMETHING WENT WRONG!")
                    }
                })

                //end check brute force 2

            }
            else
            {
                showToastMsg("PLEASE ENTER OTP!")
            }
        }

    }
    //endregion

    //region - extra functions
    // Moves focus forward when a digit is typed and back when a field is cleared.
    private fun otpEditTextAction() {
        findViewById<EditText>(R.id.et_1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The first field only moves forward, since there is no earlier field to go back
                // to.
                if (s.length == 1) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.et_2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                } else if (s.isEmpty()) {
                    findViewById<EditText>(R.id.et_1).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.et_3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    findViewById<EditText>(R.id.et_4).requestFocus()
                } else if (s.isEmpty()) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })

        findViewById<EditText>(R.id.et_4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    // The last field has no next field, so typing there drops focus instead of
                    // moving it.
                    findViewById<EditText>(R.id.et_4).clearFocus();
                } else if (s.isEmpty()) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                }
            }
        })
    }
    //endregion
}
