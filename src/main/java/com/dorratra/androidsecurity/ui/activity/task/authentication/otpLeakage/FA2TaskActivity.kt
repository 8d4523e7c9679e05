/*
 * Collects a username and password, and once both are non-empty, sends them to the presenter and
 * shows a progress bar while it waits. The presenter reports back through the callback methods:
 * onTaskCheck for a response and onError for a failure. Each of those hides the progress bar
 * first. A response whose VALID field is "Success" opens OTPActivity carrying the returned OTP,
 * and all other responses show a failure toast.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.otpLeakage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class FA2TaskActivity : OperationBaseActivity(), AuthTaskPresenterCallback
{

    var comment0   = "2FA OTP PASSWORD SCREEN"
    var comment1   = "ENTER USER/PASS AS admin/admin TO GET OTP SCREEN"
    // Assigned in init, which onCreate runs before any click can reach the button listener that
    // uses it.
    private lateinit var presenter: AuthTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fa2_task)
        init()
    }

    private fun init()
    {
        val strToolbarTitle  = getString(R.string._2FA) + " Task"
        val toolbarTask      = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask,strToolbarTitle)
        presenter            = AuthTaskPresenterAPI(this)

        findViewById<Button>(R.id.btnCheckEncryptFlag).setOnClickListener()
        {
            val username = findViewById<EditText>(R.id.etUsername).text.toString()
            val password = findViewById<EditText>(R.id.etPassword).text.toString()

            // If either field is empty, only a toast is shown and no request or progress bar
            // starts.
            if (username.isNotEmpty() && password.isNotEmpty())
            {
                val progressBar : ProgressBar = findViewById(R.id.progress)
                showProgressBar(progressBar)

                // perform api call task
                val map     = HashMap<String,String>()
                map["USER"] = username
                map["PASS"] = password
                presenter.checkTaskStatus(map)
            }
            else
            {
                //ENTER VALID USER AND PASS
                showToastMsg("PLEASE ENTER VALID INFORMATION!")
            }
        }
    }

    override fun onTaskCheck(response: JsonObject)
    {
        val  progressBar =findViewById<ProgressBar>(R.id.progress)
        progressBar.visibility = View.GONE

        // Only an exact, case-sensitive "Success" opens the OTP screen; any other value, such as
        // "success", falls to the toast.
        if(response.get("VALID").asString.equals("Success"))
        {
              val activityIntent =  Intent(this, OTPActivity::class.java)
              // The OTP and toolbar title travel as the "otp" and "title" extras, and finish()
              // keeps Back from returning to this login screen.
              activityIntent.putExtra("otp" , response.get("OTP").asString)
              activityIntent.putExtra("title" , findViewById<Toolbar>(R.id.toolbarTask).title)
              startActivity(activityIntent)
             finish()
        }
        else
        {
            // OTP FAIL
            showToastMsg("OTP DOES NOT MATCH!")
        }
    }

    override fun onError(t: Throwable)
    {
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)
        showToastMsg("SOMETHING WENT WRONG!")
    }

    // Log responses are ignored on this screen.
    override fun onGetLogs(response: JsonObject)
    {

    }

}
