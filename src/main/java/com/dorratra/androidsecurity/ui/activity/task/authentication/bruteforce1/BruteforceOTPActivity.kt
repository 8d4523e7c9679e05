/*
 * Collects a four-digit code from four single-character boxes, joins them and sends it to the
 * server through the APIClient's checkStatusBruteForce call, then shows the reply. The text
 * watchers move focus forward when a box gets one character and back when it empties, so the
 * digits are typed left to right. The button handler reads the boxes only when tapped and shows
 * the progress indicator before the asynchronous request. Both Retrofit callbacks hide it again
 * before they report a success, a server message or a failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce1

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_otpactivity.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BruteforceOTPActivity : OperationBaseActivity() {

    var comment0 = "2FA OTP BRUTEFORCE - You need to bruteforce 4 digit OTP (ex. {'OTP':'1234'}) to get a Flag. Once your OTP is verified on the server side, you will get a flag in response."

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpactivity)
        init()
    }

    /**
     * The title built here is also the heading of every alert dialog shown from the response
     * callback.
     */
    private fun init() {
        val title = getString(R.string._2FA_brute) + " OTP"
        init_Toolbar(toolbarTask, title)

        otpEditTextAction()
        btnVerifyOTP.setOnClickListener {
            val otpDigit1 = et_1.text.toString()
            val otpDigit2 = et_2.text.toString()
            val otpDigit3 = et_3.text.toString()
            val otpDigit4 = et_4.text.toString()

            // Only emptiness is checked, and any empty box shows a toast instead of sending a
            // request.
            if (otpDigit1.isNotEmpty() && otpDigit2.isNotEmpty() && otpDigit3.isNotEmpty() && otpDigit4.isNotEmpty()) {
                // Digits join in box order, so boxes holding 1, 2, 3 and 4 give "1234".
                val otp = otpDigit1 + otpDigit2 + otpDigit3 + otpDigit4

                showProgressBar(progress)
                val client = APIClient.getAPIClient()

                // The request body is a single-entry map keyed "OTP", for example {"OTP":"1234"}.
                val map = hashMapOf<String, String>()
                map.put("OTP", otp)
                val call = client.checkStatusBruteForce(map)

                // enqueue returns at once, and the result arrives later in one of the two
                // callbacks below.
                call.enqueue(object : Callback<JsonObject> {
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        hideProgressBar(progress)
                        showToastMsg("SOMETHING WENT WRONG!")
                    }

                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        hideProgressBar(progress)
                        // Only HTTP 200 reads the body, and any other status, such as 401, shows
                        // "VALIDATION FAILED!".
                        if (response.code() == 200) {
                            val JOResult = response.body()!!
                            val status = JOResult.get("VALID").asString

                            // The "VALID" field picks the branch, and only the exact string
                            // "Success" counts as a pass.
                            if (status == "Success") {
                                showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
                                // The whole response goes to bruteforceOTP_Flag rather than a
                                // single field of it.
                                bruteforceOTP_Flag(response)
                            }
                            else {
                                // For any other VALID value, the text of the "Flag" field is shown
                                // as the dialog message.
                                val result = response.body()!!.get("Flag").asString

                                showAlertDialog(this@BruteforceOTPActivity, title, result)
                            }
                        } else {
                            showAlertDialog(this@BruteforceOTPActivity, title, "VALIDATION FAILED!")
                        }
                    }
                })
            } else {
                showToastMsg("PLEASE ENTER OTP!")
            }
        }
    }

    /**
     * OTP EDIT TEXT ACTION
     */
    private fun otpEditTextAction() {
        et_1.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Typing one character in the first box moves focus to the second. It has no
                // backward branch because no box comes before it.
                if(s.length == 1) {
                    et_2.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        et_2.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.length == 1) {
                    et_3.requestFocus()
                }
                else if(s.isEmpty()) {
                    et_1.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        et_3.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.length == 1) {
                    et_4.requestFocus()
                }
                else if(s.isEmpty()) {
                    et_2.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        et_4.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(s.length == 1) {
                    // The last box clears its focus instead of moving on, since no box follows it.
                    et_4.clearFocus()
                }
                else if(s.isEmpty()) {
                    et_3.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })
    }
}
