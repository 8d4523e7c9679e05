package com.dorratra.androidsecurity.ui.activity.task.websocket

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ProgressBar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.websocket.utils.SocketTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.websocket.utils.SocketTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.net.URI
import java.net.URISyntaxException

import tech.gusavila92.websocketclient.WebSocketClient

class WebSocketSecureActivity : OperationBaseActivity(), SocketTaskPresenterCallback {

    /**
     * Built in init with this activity as its callback, so responses arrive in onGetLogs or
     * onError.
     */
    private lateinit var presenter: SocketTaskPresenterAPI
    /**
     * Null until createWebSocketClient assigns it; read by the click listener and by onDestroy.
     */
    private var webSocketClient: WebSocketClient? = null
    var comment0: String =""
    var comment1: String =""
    var comment2: String =""
    var comment3: String =""
    var comment4: String =""
    /**
     * Holds an empty string until onGetLogs runs, so an early click sends an empty text frame.
     */
    private var flag =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_socket_secure)
        init()
        // The client is created after init attaches the click listener; clicks can only be handled
        // once onCreate has returned, and by then the client is set.
        createWebSocketClient()
    }

    private fun init() {
        val title = "${getString(R.string.web_socket_secure)} Task"
        init_Toolbar(findViewById(R.id.toolbarTask), title)
        presenter = SocketTaskPresenterAPI(this)
        val mProgress = findViewById<ProgressBar>(R.id.mProgress)
        // Hidden again only by onGetLogs or onError.
        showProgressBar(mProgress)
        getWSSFlag(presenter)
        findViewById<Button>(R.id.btnCheck).setOnClickListener {
            webSocketClient!!.send(flag)
        }
    }

    private fun createWebSocketClient() {
        val coinbaseUri: URI? = try {
            // The wss scheme makes the library open a TLS connection; a parse failure would return
            // before any client is built.
            URI("wss://echo.websocket.org/")
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            return
        }

        webSocketClient = object : WebSocketClient(coinbaseUri) {

            override fun onOpen() {
                Log.i("WebSocket", "Session is starting")
            }

            // The message text is ignored; every text frame received, such as the echo of the sent
            // flag, shows the same toast.
            override fun onTextReceived(message: String) {
                Log.i("WebSocket", "Message received")
                // Shifts the toast from the socket callback onto the main thread, where UI work
                // must run.
                runOnUiThread {
                    try {
                        showToastMsg("Web socket flag received successfully.")

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onBinaryReceived(data: ByteArray) {

            }

            override fun onPingReceived(data: ByteArray) {

            }

            override fun onPongReceived(data: ByteArray) {

            }

            override fun onException(e: Exception) {
                println(e.message)
            }

            override fun onCloseReceived() {
                Log.i("WebSocket", "Connection Closed ")
                println("onCloseReceived")
            }
        }

        // The values are milliseconds: 10 s to connect, 60 s read timeout, and 5 s between
        // automatic reconnection attempts.
        webSocketClient!!.setConnectTimeout(10000)
        webSocketClient!!.setReadTimeout(60000)
        webSocketClient!!.addHeader("Origin", "http://origin.example")
        webSocketClient!!.enableAutomaticReconnection(5000)
        // Returns before the handshake completes; onOpen logs when the session is established.
        webSocketClient!!.connect()
    }

    override fun onGetLogs(response: JsonObject) {
        val mProgress = findViewById<ProgressBar>(R.id.mProgress)
        hideProgressBar(mProgress)
        // Stores the string wss_hexToAscii produces from the response; later clicks send this
        // value.
        flag = wss_hexToAscii(response)
    }

    override fun onError(t: Throwable) {
        val mProgress = findViewById<ProgressBar>(R.id.mProgress)
        hideProgressBar(mProgress)
        // flag is left unchanged, so clicks keep sending its previous value.
        showToastMsg("Something went wrong!")
    }

    override fun onDestroy() {
        // Closes the socket only if one was created.
        webSocketClient?.close()
        super.onDestroy()
    }
}
