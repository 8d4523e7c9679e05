// Stand-in for the WebSocket client library tech.gusavila92.websocketclient.WebSocketClient: the members the app
// calls, handing on to OkHttp's WebSocket, so frames really go over the wire. Callbacks run on OkHttp's threads.
// OkHttp answers pings itself and does not surface ping/pong frames, so onPingReceived/onPongReceived are not called.
// With automatic reconnection enabled, a failed or closed connection is opened again after the given delay,
// until close() is called.
package tech.gusavila92.websocketclient

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

abstract class WebSocketClient(private val uri: URI?) {

    private var connectTimeout = 0
    private var readTimeout = 0
    private val headers = LinkedHashMap<String, String>()
    @Volatile private var reconnectWaitTimeout = -1L
    private var reconnect: ScheduledFuture<*>? = null
    private var client: OkHttpClient? = null
    private var webSocket: WebSocket? = null

    abstract fun onOpen()
    abstract fun onTextReceived(message: String)
    abstract fun onBinaryReceived(data: ByteArray)
    abstract fun onPingReceived(data: ByteArray)
    abstract fun onPongReceived(data: ByteArray)
    abstract fun onException(e: Exception)
    abstract fun onCloseReceived()

    fun setConnectTimeout(connectTimeout: Int) {
        this.connectTimeout = connectTimeout
    }

    fun setReadTimeout(readTimeout: Int) {
        this.readTimeout = readTimeout
    }

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun enableAutomaticReconnection(waitTimeForReconnection: Long) {
        reconnectWaitTimeout = waitTimeForReconnection
    }

    fun connect() {
        val okHttpClient = client ?: OkHttpClient.Builder()
            .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .build().also { client = it }
        val request = Request.Builder().url(uri.toString())
        for ((key, value) in headers) request.header(key, value)
        webSocket = okHttpClient.newWebSocket(request.build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                this@WebSocketClient.onOpen()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                onTextReceived(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                onBinaryReceived(bytes.toByteArray())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                onCloseReceived()
                reconnectLater()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                onException(if (t is Exception) t else Exception(t))
                reconnectLater()
            }
        })
    }

    fun send(message: String) {
        webSocket?.send(message)
    }

    /** Stops automatic reconnection and closes the connection. */
    fun close() {
        reconnectWaitTimeout = -1L
        reconnect?.cancel(false)
        webSocket?.close(1000, null)
    }

    private fun reconnectLater() {
        if (reconnectWaitTimeout >= 0) {
            reconnect = reconnector.schedule({ connect() }, reconnectWaitTimeout, TimeUnit.MILLISECONDS)
        }
    }

    private companion object {
        val reconnector = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "WebSocketClient-reconnect").apply { isDaemon = true }
        }
    }
}
