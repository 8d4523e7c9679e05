/*
 * Checks a four-character code typed into four one-character fields against the otp string that
 * the launching screen put in the "otp" extra. Only on a match does it create the presenter and
 * request the flag through getOTPFlag. The reply comes back in onGetLogs and is forwarded to
 * SuccessFlagActivity. The four TextWatchers move focus forward when a field gets one character
 * and back when it is emptied. onTaskCheck does nothing here, and onError hides the progress bar
 * and shows a toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.otpLeakage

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
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class OTPActivity : OperationBaseActivity(), AuthTaskPresenterCallback
{
    // Set once in init from the intent and stays null if the extra is missing; a null otp never
    // equals the entered string, so verification then always fails.
    private var otp : String?             = null
    var comment0   = "2FA OTP LEAKAGE IN RESPONSE - Activity will validate OTP which received in HTTP response and verified on client side."
    var comment1    = "Solution : https://youtu.be/DyYDWTNHPLg"
    private lateinit var presenter: AuthTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otpactivity)
        init()
    }

    private fun init()
    {
        val strToolbarTitle  = getString(R.string._2FA) + " OTP"
        val toolbarTask      = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask,strToolbarTitle)

        // finish() only schedules the close, so the rest of init still runs and the listeners are
        // still attached.
        if(intent.hasExtra("otp")) otp = intent.getStringExtra("otp")
        else finish()
        otpEditTextAction()

        findViewById<Button>(R.id.btnVerifyOTP).setOnClickListener{

              val otp1          =   findViewById<EditText>(R.id.et_1).text.toString()
              val otp2          =   findViewById<EditText>(R.id.et_2).text.toString()
              val otp3          =   findViewById<EditText>(R.id.et_3).text.toString()
              val otp4          =   findViewById<EditText>(R.id.et_4).text.toString()

              // Each of the four boxes must hold something before the code is compared.
              if(otp1.isNotEmpty() && otp2.isNotEmpty() && otp3.isNotEmpty() && otp4.isNotEmpty())
              {
                   // The boxes are joined in order, so "1", "2", "3", "4" gives "1234".
                   val enterOTP = otp1 + otp2 + otp3 + otp4

                  // trim drops characters at or below a space from both ends only, so " 12 3"
                  // trims to "12 3" and still fails against "123 ".
                  if(otp == enterOTP.trim { it <= ' ' })
                  {
                    // call api to get flag
                      presenter = AuthTaskPresenterAPI(this)
                      val progressBar : ProgressBar = findViewById(R.id.progress)
                      showProgressBar(progressBar)
                      getOTPFlag(presenter)
                  }
                  else
                  {
                       showToastMsg("OTP DOES NOT MATCH!")
                  }
              }
              else
              {
                  showToastMsg("PLEASE ENTER OTP!")
              }
        }
    }

    private fun otpEditTextAction()
    {
        findViewById<EditText>(R.id.et_1).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Moving focus once a box reaches one character lets the user type all four
                // characters without tapping each box.
                if (s.length == 1) findViewById<EditText>(R.id.et_2).requestFocus()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){}
        })

        findViewById<EditText>(R.id.et_2).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1)  findViewById<EditText>(R.id.et_3).requestFocus()
                else if (s.isEmpty())  findViewById<EditText>(R.id.et_1).requestFocus()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){}
        })

        findViewById<EditText>(R.id.et_3).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1)  findViewById<EditText>(R.id.et_4).requestFocus()
                else if (s.isEmpty())  findViewById<EditText>(R.id.et_2).requestFocus()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){}
        })

        findViewById<EditText>(R.id.et_4).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The last box has no next field, so it gives up focus instead.
                if (s.length == 1)  findViewById<EditText>(R.id.et_4).clearFocus()
                else if (s.isEmpty())  findViewById<EditText>(R.id.et_3).requestFocus()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){}
        })
    }

    override fun onGetLogs(response: JsonObject)
    {
        // This is the reply to the flag request started after a successful match.
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)

        val activityIntent =  Intent(this, SuccessFlagActivity::class.java)
        // The flag extra holds whatever getOTPFlagFromResponse extracts from the reply; this
        // screen is then closed, so back does not return to the OTP entry.
        activityIntent.putExtra("flag" , getOTPFlagFromResponse(response))
        startActivity(activityIntent)
        finish()
    }

    override fun onError(t: Throwable)
    {
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)
        showToastMsg("SOMETHING WENT WRONG!")
    }

    // This screen makes no task-status request, so the reply handler is left empty.
    override fun onTaskCheck(response: JsonObject) { }
}
