/*
 * Checks a PIN through the native function hello from the backdoor7 library, which onCreate loads
 * before init sets the click listener, then requests data for the returned value through
 * APIClient. Any result other than "NO" counts as valid. getData's Retrofit callback then shows
 * either the plain flag dialog or the flag with the task title, and failures only hide the
 * progress bar.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.flag.model.BackdoorData
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_backdoor6.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Credentials Hard-Coded into library file
class Backdoor7Activity : OperationBaseActivity() {

    var comment0 = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1 = "Credentials Hard-Coded into library file"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity_backdoor6 layout supplies toolbarTask, edtPIN, btnLogin and progress for
        // this task as well.
        setContentView(R.layout.activity_backdoor6)
        System.loadLibrary("backdoor7")
        init()
    }

    private fun init() {
        val title = getString(R.string.backdoor7) + " Task"
        init_Toolbar(toolbarTask, title)
        btnLogin.setOnClickListener {
            if (edtPIN.text.isNotEmpty()) {
                val isValid = hello(edtPIN.text.toString())!! != "NO"
                // The second hello call supplies the value sent as pin, so "NO" is sent too when
                // the check fails; a null native result throws at the !!.
                val pin = hello(edtPIN.text.toString())!!
                getData(pin, isValid)
            } else
                showToastMsg("PLEASE ENTER PIN.")
        }
    }

    fun getData(pin: String, isVal: Boolean) {
        showProgressBar(progress)
        APIClient.getAPIClient().getBackdoorData(pin).enqueue(object : Callback<BackdoorData> {
            override fun onResponse(call: Call<BackdoorData>, response: Response<BackdoorData>) {
                hideProgressBar(progress)
                // isVal was fixed at click time, so the dialog choice depends on the PIN check,
                // not on the response content.
                if (response.isSuccessful) {
                    if (isVal) {
                        showFlagDialog(this@Backdoor7Activity, response.body()!!.flag)
                    } else
                        showFlagAndTextDialog(
                            this@Backdoor7Activity,
                            response.body()!!.flag,
                            getString(R.string.backdoor7) + " Task"
                        )
                }
            }

            override fun onFailure(call: Call<BackdoorData>, t: Throwable) {
                hideProgressBar(progress)
            }
        })
    }

    external fun hello(pin: String): String?

}
