/*
 * Shows a QR code image loaded from a remote address on the task screen.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc

import android.os.Bundle

import com.bumptech.glide.Glide
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_qr_code.*

class QRCodeActivity : OperationBaseActivity() {

    var comment0 = "BACKDOOR : https://en.wikipedia.org/wiki/Backdoor_(computing)"
    var comment1 =
        "Repair QR code and find the Flag - https://articles.example/decoding-a-broken-qr-code"
    var comment2= "Reference : https://qr-reference.example/index.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        init()
    }

    private fun init() {
        val title =getString(R.string.qr)+" Task"
        init_Toolbar(toolbarTask, title)

        // Glide ties the load to this activity's lifecycle. It first shows a copy at 20% of full
        // size while the full image loads into ivQRCode.
        Glide.with(this).load("http://images.example/qr.png").thumbnail(0.2F).into(ivQRCode)

    }

}
