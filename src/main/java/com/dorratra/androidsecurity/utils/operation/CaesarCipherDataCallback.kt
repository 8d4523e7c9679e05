package com.dorratra.androidsecurity.utils.operation

import android.widget.EditText
import android.widget.ProgressBar

import com.dorratra.androidsecurity.utils.flag.model.Data

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CaesarCipherDataCallback(
    private val etShift: EditText,
    private val etString: EditText,
    private val activity: UIBaseActivity,
    private val progress: ProgressBar
) :
    Callback<Data> {
    override fun onFailure(call: Call<Data>, t: Throwable) {
        activity.hideProgressBar(progress)
    }

    /**
     * The progress bar is hidden after success, HTTP error and failure alike. An unsuccessful
     * response leaves both fields unchanged.
     */
    override fun onResponse(call: Call<Data>, response: Response<Data>) {
        if (response.isSuccessful) {
            etShift.setText(response.body()!!.shift)
            etString.setText(response.body()!!.flag)
        }
        activity.hideProgressBar(progress)
    }
}
