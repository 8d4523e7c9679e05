// Stand-in for the lab's server (lab.example): the encodings of its answers, each the inverse of the
// decoder that the calling screen runs (OperationBaseActivity, AllDecryption, the encryption and
// hash screens), so that the screen gets back the plain flag of flags.properties.
package labserver

import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object LabCodec {

    // The app's cipher key strings (res/values/strings.xml).
    const val DES_PASS = "dEs8kEy!"
    const val TRIPLE_DES_PASS = "tripleDesKey24BytesLong!"
    const val RC4_PASS = "rc4SecretKey"
    const val BLOWFISH_PASS = "blowfishKey16byt"
    const val AES_PASS = "aesKey16BytesLng"

    private fun b64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    private fun hex(text: String): String =
        text.toByteArray(Charsets.ISO_8859_1).joinToString("") { "%02x".format(it) }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** Each char as 8 bits, MSB first, written with [zero] and [one]. */
    private fun bits(text: String, zero: Char, one: Char): String =
        text.map { c -> Integer.toBinaryString(c.code).padStart(8, '0') }
            .joinToString("").map { if (it == '0') zero else one }.joinToString("")

    /** dataStorage_ReverseFlag / flag_ReverseFlag: hex, one character either side. */
    fun wrappedHex(flag: String): String = "x" + hex(flag) + "z"

    /** deviceID_ReverseFlag: a dropped first char, then '?'/'!' bits of (dropped char + hex). */
    fun deviceIdBits(flag: String): String = "d" + bits("#" + hex(flag), '?', '!')

    /** getOTPFlagFromResponse: '?'/'!' bits of (dropped char + hex). */
    fun otpBits(flag: String): String = bits("#" + hex(flag), '?', '!')

    /** ws_/wss_hexToAscii: '.'/'-' bits of (dropped char + hex + dropped char). */
    fun socketBits(flag: String): String = bits("<" + hex(flag) + ">", '.', '-')

    /**
     * Inverse of the shift decoders (emulatorDetect_flagCipherDecryption, misc_/...OTP_cipherDecryption,
     * AllDecryption.cipherDecryption): each decoded char c gives k = c - key, plus 94 when k < 32,
     * cut to 16 bits; a space stays a space. For every flag char the smallest BMP char that decodes
     * to it is taken, then the text is UTF-8 and Base64 encoded. A key for which only surrogates
     * would decode to a flag char (e.g. 55300) throws IllegalStateException.
     */
    fun shiftBase64(flag: String, key: Int): String {
        val out = StringBuilder()
        for (p in flag) {
            if (p == ' ') {
                out.append(' ')
                continue
            }
            val c = (33..0xFFFF).firstOrNull { c ->
                c !in 0xD800..0xDFFF && run {
                    var k = c - key
                    if (k < 32) k += 94
                    (k and 0xFFFF) == p.code
                }
            } ?: error("no char decodes to '$p' with key $key")
            out.append(c.toChar())
        }
        return b64(out.toString().toByteArray(Charsets.UTF_8))
    }

    /** Caesar shift of the letters by [shift] places forward. */
    fun caesar(flag: String, shift: Int): String = flag.map { c ->
        when (c) {
            in 'a'..'z' -> 'a' + (c - 'a' + shift) % 26
            in 'A'..'Z' -> 'A' + (c - 'A' + shift) % 26
            else -> c
        }
    }.joinToString("")

    private fun digest(algorithm: String, data: ByteArray): ByteArray =
        MessageDigest.getInstance(algorithm).digest(data)

    fun sha1Hex(text: String): String = hex(digest("SHA-1", text.toByteArray(Charsets.UTF_8)))

    fun hashHex(code: String, text: String): String {
        val data = text.toByteArray(Charsets.UTF_8)
        return when (code) {
            "md4" -> hex(md4(data))
            "md5" -> hex(digest("MD5", data))
            else -> hex(digest("SHA-1", data))
        }
    }

    /** The public key the app ships (src/main/assets/public.der, or -Dlabserver.publicKey). */
    fun publicKey(): PublicKey {
        val path = System.getProperty("labserver.publicKey") ?: "src/main/assets/public.der"
        val bytes = File(path).readBytes()
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(bytes))
    }

    /** RSA as RSAActivity and sqlInjection_decrypt decrypt it, Base64. */
    fun rsa(flag: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey())
        return b64(cipher.doFinal(flag.toByteArray(Charsets.UTF_8)))
    }

    /** The flag encrypted as the screen for [code] decrypts it; null for an unknown code. */
    fun encrypt(code: String, flag: String): String? {
        val plain = flag.toByteArray(Charsets.UTF_8)
        return when (code) {
            // DESTaskActivity: DES/ECB/ZeroBytePadding, key des_enc_pass
            "des" -> {
                val padded = plain.copyOf((plain.size + 7) / 8 * 8)
                cipher("DES/ECB/NoPadding", SecretKeySpec(DES_PASS.toByteArray(), "DES"), padded)
            }
            // ThreeDESActivity: DESede (ECB/PKCS5), key = first 24 bytes of SHA-1(_3des_enc_pass)
            "3des" -> cipher("DESede/ECB/PKCS5Padding",
                SecretKeySpec(digest("SHA-1", TRIPLE_DES_PASS.toByteArray()).copyOf(24), "DESede"), plain)
            // RC4Activity: RC4/ECB/NoPadding, key rc4_enc_pass
            "rc4" -> cipher("RC4", SecretKeySpec(RC4_PASS.toByteArray(), "RC4"), plain)
            // BlowfishActivity: Blowfish (ECB/PKCS5), key blowfish_enc_pass
            "blowfish" -> cipher("Blowfish/ECB/PKCS5Padding", SecretKeySpec(BLOWFISH_PASS.toByteArray(), "Blowfish"), plain)
            // AESActivity.decryptStrAndFromBase64(_, keyStr): IV = MD5(keyStr), key = SHA-256(keyStr)
            "aes" -> aes(AES_PASS, plain)
            // PredictableInitializationVectorActivity: IV = MD5 of a 4-digit string, key = SHA-256(aes_enc_pass)
            "piv" -> aes("%04d".format((0..9999).random()), plain)
            "rsa" -> rsa(flag)
            else -> null
        }
    }

    private fun aes(ivStr: String, plain: ByteArray): String {
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(digest("SHA-256", AES_PASS.toByteArray()), "AES"),
            IvParameterSpec(digest("MD5", ivStr.toByteArray())))
        return b64(c.doFinal(plain))
    }

    private fun cipher(transformation: String, key: SecretKeySpec, plain: ByteArray): String {
        val c = Cipher.getInstance(transformation)
        c.init(Cipher.ENCRYPT_MODE, key)
        return b64(c.doFinal(plain))
    }

    /** MD4 (RFC 1320); the JDK has no public MD4. */
    fun md4(message: ByteArray): ByteArray {
        val bitLength = message.size.toLong() * 8
        val padded = message.copyOf((message.size + 8) / 64 * 64 + 64)
        padded[message.size] = 0x80.toByte()
        for (i in 0 until 8) padded[padded.size - 8 + i] = (bitLength ushr (8 * i)).toByte()
        var a = 0x67452301; var b = 0xefcdab89.toInt(); var c = 0x98badcfe.toInt(); var d = 0x10325476
        val x = IntArray(16)
        for (block in padded.indices step 64) {
            for (i in 0 until 16) {
                x[i] = (padded[block + 4 * i].toInt() and 0xff) or
                    ((padded[block + 4 * i + 1].toInt() and 0xff) shl 8) or
                    ((padded[block + 4 * i + 2].toInt() and 0xff) shl 16) or
                    ((padded[block + 4 * i + 3].toInt() and 0xff) shl 24)
            }
            val aa = a; val bb = b; val cc = c; val dd = d
            val s1 = intArrayOf(3, 7, 11, 19)
            for (i in 0 until 16) {
                val f = (b and c) or (b.inv() and d)
                val t = Integer.rotateLeft(a + f + x[i], s1[i % 4])
                a = d; d = c; c = b; b = t
            }
            val s2 = intArrayOf(3, 5, 9, 13)
            for (i in 0 until 16) {
                val g = (b and c) or (b and d) or (c and d)
                val t = Integer.rotateLeft(a + g + x[(i % 4) * 4 + i / 4] + 0x5a827999, s2[i % 4])
                a = d; d = c; c = b; b = t
            }
            val s3 = intArrayOf(3, 9, 11, 15)
            val order = intArrayOf(0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15)
            for (i in 0 until 16) {
                val h = b xor c xor d
                val t = Integer.rotateLeft(a + h + x[order[i]] + 0x6ed9eba1, s3[i % 4])
                a = d; d = c; c = b; b = t
            }
            a += aa; b += bb; c += cc; d += dd
        }
        val out = ByteArray(16)
        intArrayOf(a, b, c, d).forEachIndexed { i, v -> for (j in 0 until 4) out[4 * i + j] = (v ushr (8 * j)).toByte() }
        return out
    }
}
