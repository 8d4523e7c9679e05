package com.dorratra.androidsecurity

import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ExpandableListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.TCPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.UDPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.publicKeyPinning.PublicKeyPinning2Activity
import com.dorratra.androidsecurity.ui.activity.task.trafficanalysis.HTTPSTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.trafficanalysis.HTTPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.BruteforceActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.CommonWebAppTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.HTML5ControlsActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.LoginBypassActivity
import com.dorratra.androidsecurity.ui.activity.task.websocket.WebSocketActivity
import com.dorratra.androidsecurity.ui.activity.task.websocket.WebSocketSecureActivity
import com.dorratra.androidsecurity.utils.AppConstant
import com.dorratra.androidsecurity.utils.AppUtils
import com.dorratra.androidsecurity.utils.fragment.HomeWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tech.gusavila92.websocketclient.WebSocketClient
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TrafficTest {
    @Before
    fun up() = Lab.up()

    /** The intent the home screen starts when the user opens the menu entry [entry] and taps Task. */
    private fun taskIntent(entry: Int): Intent {
        val home = launch<HomeActivity>()
        val name = home.getString(entry)
        val group = home.headerList.indexOfFirst { h -> home.childList[h].orEmpty().any { it.menuName == name } }
        val child = home.childList[home.headerList[group]]!!.indexOfFirst { it.menuName == name }
        val list = home.findViewById<ExpandableListView>(R.id.expandableListView)
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        list.expandGroup(group)
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeWebViewFragment
        fragment.requireView().findViewById<View>(R.id.fabTask).performClick()
        return startedFrom(home)!!
    }

    private fun title(task: android.app.Activity) = task.findViewById<Toolbar>(R.id.toolbarTask).title.toString()

    private fun web(task: android.app.Activity) = shadowOf(task.findViewById<WebView>(R.id.webviewTask))

    /** Every text [view] shows, in order. */
    private fun texts(view: TextView) = mutableListOf<String>().also { seen ->
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { seen += s.toString() }
        })
    }

    @Test
    fun httpAndHttpsTrafficLoadTheirTaskAddress() {
        val http = Robolectric.buildActivity(HTTPTrafficActivity::class.java, taskIntent(R.string.http_traffic)).setup().get()
        assertEquals("http://lab.example/http_task.php", web(http).lastLoadedUrl)
        assertEquals(http.getString(R.string.http_traffic) + " Task", title(http))
        val https = Robolectric.buildActivity(HTTPSTrafficActivity::class.java, taskIntent(R.string.https_traffic)).setup().get()
        assertEquals("https://lab.example/https_task.php", web(https).lastLoadedUrl)
        assertEquals("dorraTra", https.findViewById<WebView>(R.id.webviewTask).settings.userAgentString)
    }

    @Test
    fun publicKeyPinning2LoadsItsTaskPageThroughTheAppsClient() {
        val intent = taskIntent(R.string.public_key_pinning_2)
        val pkp = Robolectric.buildActivity(PublicKeyPinning2Activity::class.java, intent).setup().get()
        assertEquals("https://tasks.example/pkp1_task.php", web(pkp).lastLoadedUrl)
        assertEquals(32, web(pkp).lastAdditionalHttpHeaders["API"]!!.length)
        // The page's requests go through the screen's client (OkHttp); a lab address stands for the outside host.
        val webView = pkp.findViewById<WebView>(R.id.webviewTask)
        val answer = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, "http://lab.example/api/socket?flag=ws")
        assertTrue(answer!!.data.bufferedReader().readText().contains("flag"))
        assertEquals("application/json", answer.mimeType)
        assertEquals("utf-8", answer.encoding.lowercase())
    }

    @Test
    fun tcpConnectShowsTheConnectionThenTheReceivedFlag() {
        val tcp = Robolectric.buildActivity(TCPTrafficActivity::class.java, taskIntent(R.string.tcp_traffic)).setup().get()
        val shown = texts(tcp.findViewById(R.id.tvStatus))
        tcp.findViewById<Button>(R.id.btnConnectTCP).performClick()
        waitUntil { shown.size >= 2 }
        assertEquals(listOf("TCP CONNECTION ESTABLISHED...", "RECEIVED FLAG FROM TCP CONNECTION."), shown)
    }

    @Test
    fun tcpReadingEndsWhenTheConnectionBreaks() {
        val tcp = launch<TCPTrafficActivity>()
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            Socket(server.inetAddress, server.localPort).use { client ->
                // The peer resets the connection, so every read fails.
                server.accept().apply { setSoLinger(true, 0) }.close()
                TCPTrafficActivity::class.java.getDeclaredField("input").apply { isAccessible = true }
                    .set(tcp, client.getInputStream().bufferedReader())
                val reading = thread { tcp.FlagFromTCP().run() }
                reading.join(5000)
                assertFalse(reading.isAlive)
            }
        }
    }

    @Test
    fun udpShowsConnectingConnectedAndTheReceivedNote() {
        val udp = Robolectric.buildActivity(UDPTrafficActivity::class.java, taskIntent(R.string.udp_traffic)).setup().get()
        val shown = texts(udp.findViewById(R.id.tvStatus))
        val info = udp.findViewById<TextView>(R.id.tvInfo)
        udp.findViewById<Button>(R.id.btnConnectUDP).performClick()
        assertEquals(View.GONE, info.visibility)
        waitUntil { udp.udpClientThread == null }
        assertEquals(listOf("UDP CLIENT CONNECTING...", "UDP CLIENT CONNECTED", "UDP CLIENT DISCONNECTED."), shown)
        assertEquals(View.VISIBLE, info.visibility)
    }

    @Test
    fun webSocketAndSecureWebSocketEchoTheFetchedFlag() {
        for ((screen, entry, code) in listOf(Triple(WebSocketActivity::class.java, R.string.web_socket, "ws"),
                Triple(WebSocketSecureActivity::class.java, R.string.web_socket_secure, "wss"))) {
            val open = Robolectric.buildActivity(screen, taskIntent(entry)).setup()
            val ws = open.get()
            // The frame the Check button sends is the flag the screen fetched and decoded.
            val flag = screen.getDeclaredField("flag").apply { isAccessible = true }
            waitUntil { flag.get(ws) != "" }
            assertEquals(Lab.flag(code), flag.get(ws))
            ShadowToast.reset()
            ws.findViewById<Button>(R.id.btnCheck).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Web socket flag received successfully.", ShadowToast.getTextOfLatestToast())
            // Leaving the screen closes its connection: the socket takes no more frames.
            open.pause().stop().destroy()
            val client = screen.getDeclaredField("webSocketClient").apply { isAccessible = true }.get(ws)
            val socket = WebSocketClient::class.java.getDeclaredField("webSocket").apply { isAccessible = true }.get(client)
            assertFalse((socket as okhttp3.WebSocket).send("after leaving"))
        }
    }

    @Test
    fun eachWebAppEntryOpensItsTaskPageWithItsTitle() {
        val cred = AppUtils.htmlHeader(AppConstant.header)
        for ((entry, screen, page) in listOf(
            Triple(R.string.menu_8_1, HTML5ControlsActivity::class.java, "http://lab.example/web/task-html5.php"),
            Triple(R.string.menu_8_2, BruteforceActivity::class.java, "http://lab.example/web/task-brute.php"),
            Triple(R.string.menu_8_3, LoginBypassActivity::class.java, "http://lab.example/web/task-login.php"),
            Triple(R.string.menu_8_5, CommonWebAppTaskActivity::class.java, "http://tasks.example/web/task-xxe.php"))) {
            val intent = taskIntent(entry)
            assertEquals(screen.name, intent.component!!.className)
            val task = Robolectric.buildActivity(screen, intent).setup().get()
            assertEquals(task.getString(entry) + " Task", title(task))
            assertEquals(page, web(task).lastLoadedUrl)
            assertEquals(cred, web(task).lastAdditionalHttpHeaders)
        }
    }
}
