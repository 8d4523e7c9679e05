/*
 * Sends a UDP probe from a UdpClientThread when the button is tapped and shows its progress on
 * screen. The thread reports back only through UdpClientHandler, whose messages are handled on the
 * main thread. Each message's code chooses a step: UPDATE_STATE sets the status text, UPDATE_MSG
 * shows the info view once a reply arrives, and UPDATE_END clears the thread reference and shows
 * the disconnect.
 */
package com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class UDPTrafficActivity : OperationBaseActivity() {
    var comment0 =
        "UDP TRAFFIC : https://stackoverflow.com/questions/27887719/how-can-i-capture-packets-in-android"
    var comment1 =
        "Reference link : https://developer.android.com/studio/profile/network-profiler"
    var comment2 = "Solution Link : https://youtu.be/7tj3bLP7m0I"

    var udpClientHandler: UdpClientHandler? = null
    var udpClientThread: UdpClientThread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_udp_traffic)
        var taskName = getString(R.string.udp_traffic) + " Task"
        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask), taskName)
        findViewById<Button>(R.id.btnConnectUDP).setOnClickListener {
            // The info view is hidden on every attempt and shown again only when a reply produces
            // UPDATE_MSG.
            findViewById<TextView>(R.id.tvInfo).visibility = View.GONE
            // The no-argument Handler binds to the looper of the creating thread; the click
            // listener runs on the main thread, so handleMessage runs there too.
            udpClientHandler = UdpClientHandler(this)
            udpClientThread = UdpClientThread(
                "traffic-lab.example",
                AppConstant.udp_port, udpClientHandler!!
            )
            udpClientThread!!.start()
        }
    }

    /**
     * Called only from handleMessage on the main thread, so the view is set directly.
     */
    private fun updateState(state: String) {
        showData(state, findViewById<TextView>(R.id.tvStatus))
    }
    private fun updateRxMsg(rxmsg: String) {
        // Already on the main thread here, so runOnUiThread runs the block at once.
        runOnUiThread {
            findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
        }
    }
    private fun clientEnd() {
        // The thread sends UPDATE_END from its finally block, so it is already finishing when the
        // reference is dropped.
        udpClientThread = null
        showData("UDP CLIENT DISCONNECTED.", findViewById<TextView>(R.id.tvStatus))
    }

    class UdpClientHandler(private val parent: UDPTrafficActivity) :
        Handler() {
        override fun handleMessage(msg: Message) {
            // obj is cast to String for the first two codes; UdpClientThread always sends a String
            // with them.
            when (msg.what) {
                UPDATE_STATE -> {
                    parent.updateState(msg.obj as String)
                }
                UPDATE_MSG -> {
                    parent.updateRxMsg(msg.obj as String)
                }
                UPDATE_END -> {
                    parent.clientEnd()
                }
                else -> super.handleMessage(msg)
            }
        }

        /**
         * These codes must match the what values that UdpClientThread sends.
         */
        companion object {
            const val UPDATE_STATE = 0
            const val UPDATE_MSG = 1
            const val UPDATE_END = 2
        }
    }
}
