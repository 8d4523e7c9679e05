/*
 * A background thread sends one 256-byte datagram to dstAddress and dstPort, waits for a single
 * reply, and reports each step as a Message to UdpClientHandler. Messages arrive in this order: a
 * connecting state, a connected state once send returns, the reply text as UPDATE_MSG, and
 * UPDATE_END from the finally block. UDP has no connection, so "connected" only means the datagram
 * was handed to the network.
 */
package com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic

import android.os.Message

import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.UDPTrafficActivity.UdpClientHandler

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException

class UdpClientThread(
    var dstAddress: String,
    var dstPort: Int,
    var handler: UdpClientHandler

) : Thread() {
    var address: InetAddress? = null
    private var running = false
    var socket: DatagramSocket? = null

    fun setRunning(running: Boolean) {
        this.running = running
    }

    private fun sendState(state: String) {
        // Message.obtain takes a pooled Message whose what and obj are set to the state code and
        // text.
        handler.sendMessage(
            Message.obtain(
                handler, UdpClientHandler.UPDATE_STATE, state
            )
        )
    }

    override fun run() {
        sendState("UDP CLIENT CONNECTING...")
        running = true
        try {
            // Binds to an ephemeral local port; the reply must come back to that port to be
            // received.
            socket = DatagramSocket()
            address = InetAddress.getByName(dstAddress)
            // The buffer is sent unchanged as 256 zero bytes and then reused to hold the reply.
            val buf = ByteArray(256)
            val packet = DatagramPacket(buf, buf.size, address, dstPort)
            socket!!.send(packet)
            sendState("UDP CLIENT CONNECTED")
            val replyPacket = DatagramPacket(buf, buf.size)
            // No timeout is set, so this blocks until a datagram arrives; a reply longer than 256
            // bytes is cut to 256.
            socket!!.receive(replyPacket)
            // Only the received length is decoded, so a 5-byte reply gives a 5-character string
            // for ASCII text.
            val line = String(replyPacket.data, 0, replyPacket.length)
            handler.sendMessage(
                Message.obtain(handler, UdpClientHandler.UPDATE_MSG, line)
            )
        } catch (e: SocketException) {
            e.printStackTrace()
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // UPDATE_END is sent only if the socket was created; if DatagramSocket() threw, the
            // activity gets no end message.
            if (socket != null) {
                socket!!.close()
                handler.sendEmptyMessage(UdpClientHandler.UPDATE_END)
            }
        }
    }
}
