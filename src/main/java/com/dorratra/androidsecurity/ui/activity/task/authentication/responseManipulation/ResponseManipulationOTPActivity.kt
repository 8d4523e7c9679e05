/*
 * Checks a one-time code that the user types into four fields. It compares SHA-1 applied twice to
 * the entered text with the hash passed in the "otp" extra. On a match it creates a new presenter
 * and requests the flag. The presenter answers in onGetLogs, which passes the response and key to
 * responseManipulationOTP_cipherDecryption and opens SuccessFlagActivity with the result. Text
 * watchers move focus between the four fields as digits are typed or deleted. The presenter is
 * disposed before it is replaced and again in onDestroy.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.responseManipulation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.common.hash.Hashing
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterCallback
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlin.text.Charsets

class ResponseManipulationOTPActivity : OperationBaseActivity(), AuthTaskPresenterCallback {

    var comment0: String =
        "2FA BYPASS USING RESPONSE MANIPULATION : Activity will validate OTP which received from the server side inform of double hashed SHA1(SHA1(OTP))"
    var comment1: String =
        "Once you enter OTP, activity will apply double hashing and match hash with received hashed from the server side."

    private lateinit var presenter: AuthTaskPresenterAPI

    /**
     * getStringExtra can return null. A null otp makes the comparison with the non-null hash
     * false, so every entry is rejected.
     */
    private var otp: String? = null
    /**
     * This value is passed to responseManipulationOTP_cipherDecryption in onGetLogs. Changing it
     * changes what that call is given.
     */
    var key: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpactivity)
        init()
    }

    private fun init() {
        val toolbarTitle = "${getString(R.string._2FA_SMS)} OTP"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, toolbarTitle)

        // finish() only marks the activity for closing, so the listeners below are still attached
        // when the extra is missing.
        if (intent.hasExtra("otp")) {
            otp = intent.getStringExtra("otp")
        } else finish()

        otpEditTextAction()


        val btnVerifyOTP = findViewById<Button>(R.id.btnVerifyOTP)
        btnVerifyOTP.setOnClickListener {

            val value_et1 = findViewById<EditText>(R.id.et_1).text.toString()
            val value_et2 = findViewById<EditText>(R.id.et_2).text.toString()
            val value_et3 = findViewById<EditText>(R.id.et_3).text.toString()
            val value_et4 = findViewById<EditText>(R.id.et_4).text.toString()

            if (value_et1.isNotEmpty() and value_et2.isNotEmpty() and value_et3.isNotEmpty() and value_et4.isNotEmpty()) {

                // The fields are joined in order et_1 to et_4. For example, "1", "2", "3" and "4"
                // give "1234".
                val enteredOTPValue =
                    value_et1 + value_et2 + value_et3 + value_et4

                // The server sends the OTP as SHA1(SHA1(otp))
                val enteredOTPSHA = otpToSHA1(enteredOTPValue)
                // The second hash is taken over the 40-character hex text of the first hash, not
                // over its raw bytes. For example, "1234" becomes a 40-character hex string, which
                // is then hashed again into another 40-character hex string. That result must
                // equal otp exactly, including case.
                val hashSHA = otpToSHA1(enteredOTPSHA)
                if (otp.equals(hashSHA)) {
                    // Each matching tap releases the previous presenter before the field is
                    // overwritten, because onDestroy disposes only the current one.
                    if (::presenter.isInitialized) presenter.dispose()
                    presenter = AuthTaskPresenterAPI(this)
                    showProgressBar(findViewById<ProgressBar>(R.id.progress))
                    // The flag response is handled in onGetLogs. onTaskCheck is empty here.
                    presenter.getEncryptedFlagResponseMani("otp")
                } else {
                    showToastMsg("OTP DOES NOT MATCH!")
                }

            } else {
                showToastMsg("PLEASE ENTER OTP!")
            }
        }
    }

    /**
     * Guava's HashCode.toString returns lowercase hex, so the result is always 40 characters,
     * computed over the UTF-8 bytes of the input.
     */
    fun otpToSHA1(otpEntered: String): String {
        return Hashing.sha1()
            .hashString(otpEntered, Charsets.UTF_8)
            .toString()
    }


    /**
     * Each field's watcher moves focus forward once the field holds one character, and backward
     * once it becomes empty. et_1 only moves forward because it has no previous field.
     */
    private fun otpEditTextAction() {
        findViewById<EditText>(R.id.et_1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The check is for exactly one character. Pasting two characters at once leaves
                // focus where it is.
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })
        findViewById<EditText>(R.id.et_2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                }
                // Deleting the last character moves focus back, so repeated backspaces walk from
                // et_4 towards et_1.
                if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_1).requestFocus()
                }
            }
        })
        findViewById<EditText>(R.id.et_3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }


            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    findViewById<EditText>(R.id.et_4).requestFocus()
                }
                if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_2).requestFocus()
                }
            }
        })
        findViewById<EditText>(R.id.et_4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }


            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 1) {
                    // The last field has no next field, so it drops focus instead of moving on.
                    findViewById<EditText>(R.id.et_4).clearFocus()
                }
                if (editable.length == 0) {
                    findViewById<EditText>(R.id.et_3).requestFocus()
                }
            }
        })
    }


    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        // The decrypted value is forwarded as the "flag" extra without any further check.
        val flag = responseManipulationOTP_cipherDecryption(response, key)
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        // Passing the toolbar title lets the success screen show "<2FA_SMS string> OTP".
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    override fun onTaskCheck(response: JsonObject) {
    }

    override fun onDestroy() {
        // The presenter is disposed before super.onDestroy, and only if a code ever matched,
        // because that is the only place it is created.
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

    override fun onError(t: Throwable) {
        // This hides the progress bar shown after a match, so the user can try again.
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WENT WRONG!")
    }

}
