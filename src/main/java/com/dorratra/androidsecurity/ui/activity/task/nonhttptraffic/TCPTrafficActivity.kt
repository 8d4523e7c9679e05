/*
 * Opens a TCP connection on a background thread each time the connect button is tapped, and shows
 * progress in a status TextView. TCPConnection creates the socket and wraps its streams in the
 * shared output and input fields. Once those are set, it starts FlagFromTCP, which reads from
 * them. FlagFromTCP either closes everything after a line arrives or starts a fresh TCPConnection
 * when the server closes first. Both runnables run off the main thread, so every view update goes
 * through runOnUiThread, and onDestroy closes whichever socket is current.
 */
package com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

class TCPTrafficActivity : OperationBaseActivity() {
    var comment0 = "TCP TRAFFIC : https://stackoverflow.com/questions/27887719/how-can-i-capture-packets-in-android"
    var comment1 = "Reference link : https://developer.android.com/studio/profile/network-profiler"
    var comment2 = "Solution Link : https://youtu.be/H_uVkX_SeDY"
    /**
     * Assigned by TCPConnection and read by FlagFromTCP; TCPConnection starts FlagFromTCP only
     * after both streams are set, so the reader never sees them unassigned.
     */
    private var output: PrintWriter? = null
    private var input: BufferedReader? = null
    /**
     * Replaced on every connection attempt, so onDestroy closes only the latest socket; closing it
     * makes a blocked readLine throw an IOException.
     */
    var socket: Socket? = null

    var connectionThread: Thread? = null
    val SERVER_IP = "traffic-lab.example"
    val SERVER_PORT = AppConstant.tcp_port

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tcp_traffic)
        var taskName = getString(R.string.tcp_traffic) + " Task"
        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask), taskName)

        // Socket I/O runs on a new thread because Android rejects network calls on the main
        // thread.
        findViewById<Button>(R.id.btnConnectTCP).setOnClickListener {
            connectionThread = Thread(TCPConnection())
            connectionThread!!.start()
        }
    }

    override fun onDestroy() {
        // socket stays null until a connection has been created, so the close is skipped when none
        // was made.
        socket?.close()
        super.onDestroy()
    }

    inner class TCPConnection : Runnable {
        override fun run() {
            try {
                // Blocks until connected; an unknown host or refused connection throws an
                // IOException subclass and skips all status updates.
                socket = Socket(SERVER_IP, SERVER_PORT)
                output = PrintWriter(socket!!.getOutputStream())
                input = BufferedReader(InputStreamReader(socket!!.getInputStream()))
                runOnUiThread {
                    showData("TCP CONNECTION ESTABLISHED...", findViewById<TextView>(R.id.tvStatus))
                }
                // Reading happens on its own thread, so this connection thread ends right after
                // setup.
                Thread(FlagFromTCP()).start()
            } catch (e: IOException) {
                try {
                    e.printStackTrace()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
        }
    }

    /**
     * Waits for one line. At end of stream, it shows the disconnect and starts a new connection.
     * Any line ends the exchange. After an IOException, it prints the error and ends.
     */
    inner class FlagFromTCP : Runnable {
        override fun run() {
            while (true) {
                try {
                    // readLine blocks until a full line or end of stream; null means the server
                    // closed without sending a line.
                    if (input!!.readLine() == null) {
                        runOnUiThread {
                            showData("TCP CONNECTION DISCONNECTED...", findViewById<TextView>(R.id.tvStatus))
                        }

                        // Server closed the connection without data: close it and connect again
                        socket!!.close()
                        // The new TCPConnection reassigns socket, input and output and starts a
                        // new reader, so this repeats for as long as the server keeps closing
                        // without data.
                        connectionThread = Thread(TCPConnection())
                        connectionThread!!.start()
                        return
                    } else {
                        runOnUiThread {
                            showData("RECEIVED FLAG FROM TCP CONNECTION.", findViewById<TextView>(R.id.tvStatus))
                        }
                        // The received line's contents are discarded; closing the writer also
                        // closes the socket's output stream before the socket itself is closed.
                        output!!.flush()
                        output!!.close()
                        socket!!.close()
                        return
                    }
                } catch (e: IOException) {
                    // This also catches the error raised when onDestroy closes the socket
                    // mid-read, so no reconnection follows.
                    e.printStackTrace()
                    return
                }
            }
        }
    }
}
