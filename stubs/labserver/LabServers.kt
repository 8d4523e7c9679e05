// Stand-in for the lab's servers: starts the HTTP side on port 80 (lab.example API, images.example,
// ws://echo.websocket.org), wss://echo.websocket.org on 443 with a certificate of its own, the TCP
// peer traffic-lab.example:65000 and the UDP peer traffic-lab.example:65001. The host names
// resolve to 127.0.0.1 through /etc/hosts lines.
package labserver

import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.util.Properties
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.concurrent.thread

object LabServers {

    const val TRUST_STORE_PASSWORD = "labserver"

    private val loopback: InetAddress = InetAddress.getByName("127.0.0.1")

    /** The certificate of echo.websocket.org; one per JVM, so clients made earlier keep trusting it. */
    private val certificate: HeldCertificate by lazy {
        HeldCertificate.Builder()
            .commonName("echo.websocket.org")
            .addSubjectAlternativeName("echo.websocket.org")
            .build()
    }

    /** Trust store holding the JDK's CAs plus [certificate]; -Dlabserver.trustStore names the file. */
    val trustStore: File by lazy {
        val file = File(System.getProperty("labserver.trustStore")
            ?: File(System.getProperty("java.io.tmpdir"), "labserver-truststore.p12").path)
        val store = KeyStore.getInstance("PKCS12")
        store.load(null, null)
        val cacerts = File(System.getProperty("java.home"), "lib/security/cacerts")
        if (cacerts.exists()) {
            val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
            cacerts.inputStream().use { jdk.load(it, null) }
            for (alias in jdk.aliases()) store.setCertificateEntry(alias, jdk.getCertificate(alias))
        }
        store.setCertificateEntry("labserver-echo", certificate.certificate)
        file.outputStream().use { store.store(it, TRUST_STORE_PASSWORD.toCharArray()) }
        file
    }

    /** The flags, task code = flag (-Dlabserver.flags, default stubs/labserver/flags.properties). */
    fun loadFlags(): Map<String, String> {
        val props = Properties()
        val path = System.getProperty("labserver.flags") ?: "stubs/labserver/flags.properties"
        File(path).reader(Charsets.UTF_8).use { props.load(it) }
        return props.stringPropertyNames().associateWith { props.getProperty(it).trim() }
    }

    private var http: MockWebServer? = null
    private var https: MockWebServer? = null
    private var tcp: ServerSocket? = null
    private var udp: DatagramSocket? = null

    /** The API of the running servers (its brute-force and integrity codes), null when stopped. */
    var api: LabApi? = null
        private set

    /**
     * Starts every server (again no-op while they run) and points javax.net.ssl.trustStore at
     * [trustStore], so the JVM's default TLS trusts wss://echo.websocket.org.
     */
    @Synchronized
    @JvmStatic
    fun start() {
        if (api != null) return
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD)
        val flags = loadFlags()
        val dispatcher = LabApi(flags)
        try {
            http = MockWebServer().apply {
                this.dispatcher = dispatcher
                start(loopback, 80)
            }
            https = MockWebServer().apply {
                this.dispatcher = dispatcher
                val server = HandshakeCertificates.Builder().heldCertificate(certificate).build()
                useHttps(server.sslSocketFactory(), false)
                start(loopback, 443)
            }
            startTcp(flags.getValue("tcp"))
            startUdp(flags.getValue("udp"))
        } catch (e: Exception) {
            api = dispatcher
            stop()
            throw e
        }
        api = dispatcher
    }

    /** traffic-lab.example:65000: one line, the TCP flag, to each client, then closes. */
    private fun startTcp(flag: String) {
        val server = ServerSocket()
        server.reuseAddress = true
        server.bind(InetSocketAddress(loopback, 65000))
        tcp = server
        thread(isDaemon = true, name = "labserver-tcp") {
            while (!server.isClosed) {
                val client = runCatching { server.accept() }.getOrNull() ?: continue
                runCatching {
                    client.use { it.getOutputStream().write("$flag\n".toByteArray()) }
                }
            }
        }
    }

    /** traffic-lab.example:65001: answers each datagram with one datagram, the UDP flag. */
    private fun startUdp(flag: String) {
        val socket = DatagramSocket(InetSocketAddress(loopback, 65001))
        udp = socket
        thread(isDaemon = true, name = "labserver-udp") {
            val buffer = ByteArray(256)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                runCatching {
                    socket.receive(packet)
                    val answer = flag.toByteArray()
                    socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
                }
            }
        }
    }

    @Synchronized
    @JvmStatic
    fun stop() {
        if (api == null) return
        runCatching { http?.shutdown() }
        runCatching { https?.shutdown() }
        runCatching { tcp?.close() }
        runCatching { udp?.close() }
        http = null
        https = null
        tcp = null
        udp = null
        api = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Lab servers running: http://lab.example, http://images.example/qr.png, " +
            "ws(s)://echo.websocket.org, tcp traffic-lab.example:65000, udp traffic-lab.example:65001")
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        Thread.currentThread().join()
    }
}
