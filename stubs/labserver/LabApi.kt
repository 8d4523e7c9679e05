// Stand-in for the lab's server: the HTTP side of lab.example (the API that APIClient declares),
// images.example (the QR task's picture) and the ws:// echo of echo.websocket.org, told apart by
// the Host header. Every answer is computed from the request and the flags of flags.properties.
package labserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class LabApi(private val flags: Map<String, String>) : Dispatcher() {

    /** The 4-digit codes the server holds for the brute-force, integrity and status-code tasks. */
    val bruteForceCode = "%04d".format((0..9999).random())
    val bruteForce2Code = "%04d".format((0..9999).random())
    val integrityCode = "%04d".format((0..9999).random())
    val statusManiCode = "%04d".format((0..9999).random())

    companion object {
        // Task codes per call, as the screens pass them; the shift decoders' keys per code.
        val STORAGE = setOf("sp", "istorage", "estorage", "activity", "activ", "db", "edb", "erealm",
            "realm", "keychain", "keystore", "past", "mem", "screen")
        val LOGS = setOf("v", "d", "i", "w", "e", "wtf")
        val DEVICE_ID = setOf("meid", "ssaid", "imei", "esn", "imsi", "mac", "gps")
        val SOCKET = setOf("ws", "wss")
        val EMULATOR_KEYS = mapOf("vpn" to 65321, "ipc" to 99977, "non" to 98744, "deb" to 12356,
            "did" to 87908, "hws" to 34679, "pna" to 88778, "fbc" to 22211, "qemu" to 33445)
        val ROOT_KEYS = mapOf("dpro" to 87653, "bbb" to 98763, "tkey" to 13456, "rca" to 98765,
            "rwf" to 90876, "sub" to 34343, "sue" to 23897, "rma" to 45678, "pda" to 23456)
        val BACKDOOR_KEYS = mapOf("bd1" to 1, "back2" to 2, "bdoor3" to 3, "bado4" to 4, "bdd5" to 5)
        val ENCRYPTION = setOf("des", "3des", "rc4", "blowfish", "aes", "piv", "rsa")
        val HASH = setOf("md4", "md5", "sha1")
        const val RESPONSE_MANI_KEY = 10
        const val STATUS_MANI_KEY = 40
        const val INTEGRITY_KEY = 80
        /** Tokens that libbackdoor6/7 give for the right PIN, and the task code of their flag. */
        val BACKDOOR_TOKENS = mapOf("bd6-a41f0c9e" to "bd6", "bd7-5b2d8e17" to "bd7")
        /** The lab's SQL-injection users (user, password); the first holds the flag. */
        val SQLI_USERS = listOf("admin" to "Adm1n@Lab#2024", "guest" to "guest", "tester" to "t3st3r!")

        val QR_PNG: ByteArray by lazy {
            val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, 0xC0C0C0)
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val host = request.getHeader("Host").orEmpty().substringBefore(':').lowercase()
        if (request.getHeader("Upgrade").equals("websocket", ignoreCase = true)) {
            return if (host == "echo.websocket.org") MockResponse().withWebSocketUpgrade(Echo) else error(404, "not found")
        }
        val url = request.requestUrl ?: return error(400, "bad request")
        if (host == "images.example") {
            return if (url.encodedPath == "/qr.png") {
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(QR_PNG))
            } else error(404, "not found")
        }
        val code = url.queryParameter("flag").orEmpty()
        return try {
            when (url.encodedPath) {
                "/api/storage" -> flag(code, code in STORAGE) { LabCodec.wrappedHex(it) }
                "/api/logs" -> flag(code, code in LOGS) { LabCodec.wrappedHex(it) }
                "/api/deviceid" -> flag(code, code in DEVICE_ID) { LabCodec.deviceIdBits(it) }
                "/api/socket" -> flag(code, code in SOCKET) { LabCodec.socketBits(it) }
                "/api/emulator" -> flag(code, code in EMULATOR_KEYS) { LabCodec.shiftBase64(it, EMULATOR_KEYS.getValue(code)) }
                "/api/root" -> flag(code, code in ROOT_KEYS) { LabCodec.shiftBase64(it, ROOT_KEYS.getValue(code)) }
                "/api/backdoor" -> flag(code, code in BACKDOOR_KEYS) { LabCodec.shiftBase64(it, BACKDOOR_KEYS.getValue(code)) }
                "/api/encryption" -> flag(code, code in ENCRYPTION) { LabCodec.encrypt(code, it)!! }
                "/api/hash" -> hash(code)
                "/api/otp/flag" -> flag(code, code == "otp") { LabCodec.otpBits(it) }
                "/api/otp/response/flag" -> flag("response.$code", code == "otp") { LabCodec.shiftBase64(it, RESPONSE_MANI_KEY) }
                "/api/otp/status/flag" -> flag("status.$code", code == "otp") { LabCodec.shiftBase64(it, STATUS_MANI_KEY) }
                "/api/otp/integrity/flag" -> flag("integrity.$code", code == "otp") { LabCodec.shiftBase64(it, INTEGRITY_KEY) }
                "/api/otp/login" -> login(body(request), hashed = false)
                "/api/otp/response/login" -> login(body(request), hashed = true)
                "/api/otp/status/login" -> statusLogin(body(request))
                "/api/otp/status/verify" -> statusCheck(body(request).str("OTP") == statusManiCode)
                "/api/otp/bruteforce" -> bruteForce(body(request).str("OTP"), bruteForceCode, "brute1")
                "/api/otp/bruteforce2" -> body(request).let { b ->
                    val digits = listOf("a", "b", "c", "d").map { b.str(it) }
                    bruteForce(if (digits.all { it != null }) digits.joinToString("") else null, bruteForce2Code, "brute2")
                }
                "/api/otp/integrity" -> integrity(body(request).str("OTP"))
                "/api/caesar" -> caesar()
                "/api/sqli/users" -> sqliUsers()
                "/api/backdoor/bd" -> backdoorToken(url.queryParameter("token").orEmpty())
                else -> error(404, "not found")
            }
        } catch (e: IllegalArgumentException) {
            error(400, "bad request")
        } catch (e: Exception) {
            error(500, e.toString())
        }
    }

    private fun json(body: JsonObject, status: Int = 200): MockResponse =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(body.toString())

    private fun error(status: Int, message: String): MockResponse =
        json(JsonObject().apply { addProperty("error", message) }, status)

    private fun body(request: RecordedRequest): JsonObject {
        val text = request.body.readUtf8()
        val element = runCatching { Gson().fromJson(text, JsonObject::class.java) }.getOrNull()
        require(element != null)
        return element
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    /** {"flag": encoded flag} for a known code, else 404. */
    private fun flag(key: String, known: Boolean, encode: (String) -> String): MockResponse {
        val plain = flags[key]
        if (!known || plain == null) return error(404, "unknown task code")
        return json(JsonObject().apply { addProperty("flag", encode(plain)) })
    }

    /**
     * The flag cut into 8 parts, HASH1..HASH8 the hex hashes of the parts; "flag" tells how the
     * de-hashed parts make the flag.
     */
    private fun hash(code: String): MockResponse {
        val plain = flags[code]
        if (code !in HASH || plain == null || plain.length < 8) return error(404, "unknown task code")
        val body = JsonObject()
        body.addProperty("flag", "FLAG = HASH1 + HASH2 + HASH3 + HASH4 + HASH5 + HASH6 + HASH7 + HASH8, each de-hashed, joined in order.")
        for (i in 0 until 8) {
            val part = plain.substring(i * plain.length / 8, (i + 1) * plain.length / 8)
            body.addProperty("HASH${i + 1}", LabCodec.hashHex(code, part))
        }
        return json(body)
    }

    /** admin/admin gets "Success" and a fresh OTP (for response manipulation, SHA-1 hex of SHA-1 hex). */
    private fun login(body: JsonObject, hashed: Boolean): MockResponse {
        val user = body.str("USER")
        val pass = body.str("PASS")
        require(user != null && pass != null)
        val answer = JsonObject()
        if (user == "admin" && pass == "admin") {
            val otp = "%04d".format((0..9999).random())
            answer.addProperty("VALID", "Success")
            answer.addProperty("OTP", if (hashed) LabCodec.sha1Hex(LabCodec.sha1Hex(otp)) else otp)
        } else {
            answer.addProperty("VALID", "Invalid")
            answer.addProperty("MESSAGE", "INVALID USERNAME OR PASSWORD!")
        }
        return json(answer)
    }

    /** Status-code manipulation: admin/admin gets 200, anything else 401. */
    private fun statusLogin(body: JsonObject): MockResponse {
        val user = body.str("USER")
        val pass = body.str("PASS")
        require(user != null && pass != null)
        return statusCheck(user == "admin" && pass == "admin")
    }

    private fun statusCheck(valid: Boolean): MockResponse =
        json(JsonObject().apply { addProperty("VALID", if (valid) "Success" else "Failed") }, if (valid) 200 else 401)

    private fun bruteForce(otp: String?, code: String, flagKey: String): MockResponse {
        require(otp != null)
        val answer = JsonObject()
        if (otp == code) {
            answer.addProperty("VALID", "Success")
            answer.addProperty("Flag", flags[flagKey] ?: return error(404, "unknown task code"))
        } else {
            answer.addProperty("VALID", "Failed")
            answer.addProperty("Flag", "OTP DOES NOT MATCH!")
        }
        return json(answer)
    }

    /** {"VALID":"true"|"false"} with header Integrity = SHA-1 hex of that body as Gson writes it. */
    private fun integrity(otp: String?): MockResponse {
        require(otp != null)
        val body = JsonObject().apply { addProperty("VALID", (otp == integrityCode).toString()) }
        return json(body).setHeader("Integrity", LabCodec.sha1Hex(body.toString()))
    }

    private fun caesar(): MockResponse {
        val plain = flags["caesar"] ?: return error(404, "unknown task code")
        val shift = (1..25).random()
        return json(JsonObject().apply {
            addProperty("shift", shift.toString())
            addProperty("flag", LabCodec.caesar(plain, shift))
        })
    }

    private fun sqliUsers(): MockResponse {
        val plain = flags["sqli"] ?: return error(404, "unknown task code")
        val data = JsonArray()
        SQLI_USERS.forEachIndexed { i, (user, pass) ->
            data.add(JsonObject().apply {
                addProperty("user", user)
                addProperty("pass", LabCodec.sha1Hex(pass))
                addProperty("secret", if (i == 0) LabCodec.rsa(plain) else "0")
            })
        }
        return json(JsonObject().apply { add("data", data) })
    }

    /** getBackdoorData: the flag for a native backdoor's token, a refusal for anything else ("NO"). */
    private fun backdoorToken(token: String): MockResponse {
        val code = BACKDOOR_TOKENS[token]
        val plain = code?.let { flags[it] }
        return json(JsonObject().apply { addProperty("flag", plain ?: "ACCESS DENIED: WRONG PIN.") })
    }

    /** echo.websocket.org: sends every text frame back. */
    private object Echo : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            webSocket.send(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {}
    }
}
