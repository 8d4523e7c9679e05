/*
 * Base activity that screens extend to fetch flags and to turn encoded flags back into readable
 * text. RSA private keys are read from the app's assets. Two of them are loaded in onCreate. The
 * sqlInjection pair stays null until sqlInjection_readFiles runs, so sqlInjectionFlag only works
 * after that call. Many helpers just pass a fixed code string to a presenter. The rest undo one of
 * three encodings: RSA-OAEP over Base64, hex or symbol-to-binary-to-hex chains, or Base64 followed
 * by a per-character shift. Results go to an AppUtils dialog or to SuccessFlagActivity, or are
 * returned to the caller.
 */
package com.dorratra.androidsecurity.utils.operation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.google.android.gms.common.util.IOUtils
import com.google.common.hash.Hashing
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.ui.activity.task.authentication.utils.AuthTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.hash.utils.HashTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.logs.LogsTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.misc.utils.MiscTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.websocket.utils.SocketTaskPresenterAPI
import com.dorratra.androidsecurity.utils.AppUtils
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import retrofit2.Response
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Open so task screens can inherit the key fields and the decoding helpers.
 */
open class OperationBaseActivity : UIBaseActivity() {
    /**
     * Filled in onCreate from the private.der asset and read only by isDebugger_Flag, so it is
     * null until onCreate has run.
     */
    private var isDebugger_PrivateKey: PrivateKey? = null
    val charset: Charset = Charsets.UTF_8
    /**
     * Parsed from the same asset as isDebugger_PrivateKey but held in its own field;
     * createFileSystemExposeDataFile uses it to decrypt what it writes.
     */
    var fileSystemExpose_PrivateKey: PrivateKey? = null
    /**
     * Set by createFileSystemExposeDataFile to the temp file it creates, and replaced on each
     * call; null before the first call.
     */
    var fileSystemExpose_outputFile: File? = null
    /**
     * Both sqlInjection keys stay null until sqlInjection_readFiles assigns them.
     */
    var sqlInjection_publicKey: PublicKey? = null
    var sqlInjection_privateKey: PrivateKey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate. A key-spec or algorithm exception from either read is not
        // caught here, so it propagates out of onCreate.
        isDebugger_PrivateKey = isDebugger_ReadPrivateKey("private.der")
        fileSystemExpose_PrivateKey = fileSystemExpose_readPrivateKey("private.der")
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun isDebugger_ReadPrivateKey(filename: String?): PrivateKey {
        // The !! throws on a null name before any asset access. If the asset can't be read, the
        // byte helper returns null rather than throwing, and that null is handed straight to the
        // key spec.
        val keyBytes = isDebugger_ReadFileBytes(filename!!)
        // Expects PKCS#8 DER bytes. Because the factory is RSA, a key of another algorithm fails
        // in generatePrivate with InvalidKeySpecException.
        val spec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePrivate(spec)
    }

    private fun isDebugger_ReadFileBytes(filename: String): ByteArray? {
        var output: ByteArray?
        try {
            // An IOException while opening or reading is caught and logged, and the method returns
            // null; callers must not assume a non-null array.
            val fis = assets.open(filename)
            output = IOUtils.toByteArray(fis)
            fis.close()
        } catch (e: IOException) {
            e.printStackTrace()
            output = null
        }
        return output
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun fileSystemExpose_readPrivateKey(filename: String?): PrivateKey {
        // Same steps as isDebugger_ReadPrivateKey: read the asset bytes, wrap them as PKCS#8 and
        // build an RSA private key.
        val keyBytes = fileSystemExpose_readFileBytes(filename!!)
        val spec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePrivate(spec)
    }

    private fun fileSystemExpose_readFileBytes(filename: String): ByteArray? {
        var output: ByteArray?
        try {
            // Same null-on-IOException rule as isDebugger_ReadFileBytes.
            val input = assets.open(filename)
            output = IOUtils.toByteArray(input)
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
            output = null
        }

        return output
    }

    /**
     * Decryption of cipher text using key
     *
     * @param key Private key
     * @param ciphertext Cipher text for decryption
     * @return Decrypted text
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
            IllegalBlockSizeException::class, BadPaddingException::class)
    fun isDebugger_decrypt(key: PrivateKey?, ciphertext: String?): String {
        // The text is decoded with Android's Base64 first. The padding must match how the
        // ciphertext was made (OAEP with SHA-1 and MGF1); doFinal throws BadPaddingException for a
        // wrong key or a mismatched padding.
        val bytes = Base64.decode(ciphertext, Base64.DEFAULT)
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(bytes), charset)
    }

    /**
     * Show flag for isDebugger challenge
     */
    fun isDebugger_Flag() {
        // Uses the key loaded in onCreate, so this must only be called after onCreate. The
        // decrypted text is shown in a dialog under a fixed message.
        val decryptedFlag = isDebugger_decrypt(isDebugger_PrivateKey, "qcJiRSZJvULOIiLCFftKRD83WRAyfx+AzXSL7e6PnjWgWHHlUYUSLr6htpESaQwns54CWPZmczqfJwIEU4XVhDc8HmKeVuiXpvLIKUckKbG3ZzjUsSCpQm3rzykkGb1HdsAfRCkhR0H+KaYqnrHa3bN3lH8GQXEbmeHCpTlD4Lb6U59jgX9B9lvoVFMJiHim+ew/CTdM9qa3T1vLd7sO12kr37D/rTCQrvFPzp3Fg8U7ffcBfHz0IbaMkuQSRWCDJYheVqxW3nl7X8Q1JUBgIiNqFBVA3m79pNFmjYxsYdIIOINgL0321wLwDrHXmxQkt4qWMV1WoSjZA257beIkjp==")
        AppUtils.showFlagAndTextDialog(this, decryptedFlag, "Ohh!! Debugger is attached and your flag is")
    }

    /**
     * Show successFlagActivity activity for bruteforce challenge
     */
    fun bruteforceOTP_Flag(response: Response<JsonObject>) {
        // body()!! throws when the Retrofit response has no parsed body. The member read here is
        // "Flag" with a capital F, unlike the "flag" read elsewhere, and the value is trimmed.
        val flag = response.body()!!.get("Flag").asString.trim()
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        startActivity(intent)
        // finish() removes this screen, so going back from SuccessFlagActivity skips it.
        finish()
    }

    /**
     * Show successFlagActivity activity for bruteforce challenge
     */
    fun bruteforceOTP2_Flag(response: Response<JsonObject>) {
        // Same steps as bruteforceOTP_Flag.
        val flag = response.body()!!.get("Flag").asString.trim()
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        startActivity(intent)
        finish()
    }

    /**
     * Decrypt flag and write it to file
     */
    fun createFileSystemExposeDataFile() {
        // createTempFile builds a unique name from the prefix and suffix inside the app cache
        // directory, so each call makes a new file.
        fileSystemExpose_outputFile = File.createTempFile("dorraTra", ".flag", cacheDir)
        // The decrypt call runs inside use, after the file exists. If decryption throws, the
        // writer is still closed, an empty file is left behind, and the exception propagates
        // before the chmod step.
        BufferedWriter(FileWriter(fileSystemExpose_outputFile)).use { bw ->
            // Writing decrypted flag
            bw.write(fileSystemExpose_decrypt(fileSystemExpose_PrivateKey, "1qQkQHSv9uYJ3IXPaAbzv/Gttk7zwTHKbmGIY1TMcjs9GPgxqrDGt5mAA0OaOJsHOpse2LGtceWb6lOj1ALp/bted+/bdmM+J/HtSLZn1u7pOidQrrs4NPVtOo2JJletw3pu1wagLMGGRbq0o6OfSUDhgEfeGc/RbrpAS7fVyEWMGN2UxzaHXp9R6sfcpkltqPI7XzdnfG5Kf6wCgWFqXvh02PKLSDplrPo+OzxTZnxuXgmi5dWb6O6btNrD3p5YL9YJuskJ6lMkw72XaBoVocQnyhLnCGa23FzNrDAyQCqdAhCgNAxG0Rmo/nXUp9ZxmxuqnMApsyH5Lf23qcyu9C=="))
        }

        // The chmod step only runs if the file is still present after writing.
        if (fileSystemExpose_outputFile!!.exists()) {
            var process: Process? = null
            try {
                // Forcing stored flag to read-only
                process = Runtime.getRuntime()
                        .exec(arrayOf("/system/bin/chmod", "400", fileSystemExpose_outputFile.toString()))
                val input = process.inputStream
                val reader = BufferedReader(InputStreamReader(input))
                // Reads at most one line of chmod's output, blocking until a line arrives or the
                // stream ends.
                reader.readLine()
            } catch (e: Throwable) {
                // Any Throwable from exec or the read is printed and swallowed, so the method
                // returns normally even when the mode change fails.
                println("error: " + e.stackTrace)
            } finally {
                // Destroys the chmod process whether or not the read succeeded.
                process?.destroy()

            }
        }
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
            IllegalBlockSizeException::class, BadPaddingException::class)
    fun fileSystemExpose_decrypt(key: PrivateKey?, ciphertext: String?): String {
        // Same steps as isDebugger_decrypt; the caller supplies the key, and a null key fails at
        // init.
        val bytes = Base64.decode(ciphertext, Base64.DEFAULT)
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(bytes), charset)
    }

    fun sqlInjection_readFiles() {
        // Must run before sqlInjectionFlag, which decrypts with sqlInjection_privateKey.
        sqlInjection_publicKey = sqlInjection_readPublicKey("public.der")
        sqlInjection_privateKey = sqlInjection_readPrivateKey("private.der")
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun sqlInjection_readPublicKey(filename: String?): PublicKey {
        // Expects X.509 SubjectPublicKeyInfo DER bytes, and uses the same null-returning reader as
        // the private key.
        val keyBytes = sqlInjection_readFileBytes(filename!!)
        val spec = X509EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(spec)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun sqlInjection_readPrivateKey(filename: String?): PrivateKey {
        val keyBytes = sqlInjection_readFileBytes(filename!!)
        val spec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePrivate(spec)
    }

    /**
     * Public, unlike the other byte readers, but with the same rule: an IOException is logged and
     * null is returned.
     */
    fun sqlInjection_readFileBytes(filename: String): ByteArray? {
        var output: ByteArray?
        try {
            val fis = assets.open(filename)
            output = IOUtils.toByteArray(fis)
            fis.close()
        } catch (e: IOException) {
            e.printStackTrace()
            output = null
        }
        return output
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
            IllegalBlockSizeException::class, BadPaddingException::class)
    fun sqlInjection_decrypt(key: PrivateKey?, ciphertext: String?): String {
        val bytes = Base64.decode(ciphertext, Base64.DEFAULT)
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(bytes), charset)
    }

    fun sqlInjectionFlag(context: Context, key: String?) {
        // The key parameter carries the Base64 ciphertext. It is decrypted with
        // sqlInjection_privateKey, and the plain text is passed with true to
        // sqlInjection_showFlag.
        sqlInjection_showFlag(context, sqlInjection_decrypt(sqlInjection_privateKey, key), true)
    }

    fun dataStorage_hexToAscii(data: String): String {
        val output = StringBuilder("")
        var i = 0
        // Consumes two hex digits per character. For example, "4142" gives 0x41 and 0x42, so the
        // result is "AB". An odd length throws at substring, and a non-hex digit throws
        // NumberFormatException.
        while (i < data.length) {
            val str = data.substring(i, i + 2)
            output.append(Integer.parseInt(str, 16).toChar())
            i += 2
        }
        return output.toString()
    }

    fun dataStorage_ReverseFlag(response: JsonObject): String {
        // Drops exactly one character from each end, then hex-decodes the rest. For example,
        // "[4142]" becomes "4142" and then "AB". A value shorter than two characters throws.
        val flag = response.get("flag").asString.substring(1, response.get("flag").asString.length - 1)
        return dataStorage_hexToAscii(flag)
    }

    /**
     * Fetching SharedPreference flag.
     */
    fun getSharedPreferenceFlag(presenter: StorageTaskPresenterAPI) {
        // This and the following storage helpers differ only in the fixed code string they pass to
        // getStorageFlag.
        presenter.getStorageFlag("sp")
    }

    /**
     * Fetching Internal Storage flag.
     */
    fun getInternalStorageFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("istorage")
    }

    /**
     * Fetching External Storage flag.
     */
    fun getExternalStorageFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("estorage")
    }

    /**
     * Fetching User Interface flag.
     */
    fun getUserInterfaceFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("activity")
    }

    /**
     * Fetching Hidden Activity flag.
     */
    fun getHiddenActivityFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("activ")
    }

    /**
     * Fetching SQLiteData flag.
     */
    fun getSQLiteDataFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("db")
    }

    /**
     * Fetching Encrypted SQLite flag.
     */
    fun getEncryptedSQLiteFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("edb")
    }

    /**
     * Fetching Encrypted RealmDB flag.
     */
    fun getEncryptedRealmDBFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("erealm")
    }

    /**
     * Fetching RealmDB flag.
     */
    fun getRealmDBFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("realm")
    }

    /**
     * Fetching KeyChain flag.
     */
    fun getKeyChainFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("keychain")
    }

    /**
     * Fetching Keystore flag.
     */
    fun getKeystoreFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("keystore")
    }

    /**
     * Fetching Clipboard flag.
     */
    fun getClipboardFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("past")
    }

    /**
     * Fetching Memory flag.
     */
    fun getMemoryFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("mem")
    }

    /**
     * Fetching Screenshot flag.
     */
    fun getScreenshotFlag(presenter: StorageTaskPresenterAPI) {
        presenter.getStorageFlag("screen")
    }

    fun deviceID_me(x: Char): String {
        // Maps '?' to bit 0 and '!' to bit 1; any other character yields an empty string, so it
        // drops out of the bit string.
        return if (x == '?') "0" else if (x == '!') "1" else ""
    }

    fun deviceID_b2t(binaryString: String): String {
        val text = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            // Takes eight bits per character, so the bit string's length must be a multiple of 8
            // or substring throws. For example, "01000001" gives 65, which is "A".
            val byteBits = binaryString.substring(i, i + 8)
            text.append(byteBits.toInt(2).toChar())
            i += 8
        }
        return text.toString()
    }

    fun deviceID_unHex(arg: String): String {
        var text = ""
        var i = 0
        while (i < arg.length) {
            // Same two-digits-per-character rule as dataStorage_hexToAscii.
            val hexPair = arg.substring(i, i + 2)
            text += hexPair.toInt(16).toChar()
            i += 2
        }
        return text
    }

    fun deviceID_mcode(s: String): String {
        var bits = ""
        val length = s.length
        // The length guard makes an empty input return "" and keeps the loop from indexing s[0].
        if (length > 0) {
            var i = 0
            while (true) {
                bits += deviceID_me(s[i])
                i++
                if (i >= length)
                    break
            }
        }
        return bits
    }

    fun deviceID_ReverseFlag(response: JsonObject): String {
        // Trims the value, drops its first character, turns the symbols into bits and the bits
        // into text, drops that text's first character, then hex-decodes. For example, bits that
        // spell "#41" become "41" and then "A".
        val encodedFlag = response.get("flag").asString
        val bits = deviceID_mcode(encodedFlag.trim().substring(1))
        val hex = deviceID_b2t(bits)
        return deviceID_unHex(hex.substring(1))
    }

    fun getMEIDFlag(presenter : DeviceIDTaskPresenterAPI) {
        // The device-ID helpers differ only in the code they pass to getEncryptedFlag.
        presenter.getEncryptedFlag("meid")
    }

    fun getSSAIDTaskFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("ssaid")
    }

    fun getIMEITaskFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("imei")
    }

    fun getESNFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("esn")
    }

    fun getIMSIFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("imsi")
    }

    fun getDeviceMacFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("mac")
    }

    fun getGPSLocationFlag(presenter : DeviceIDTaskPresenterAPI) {
        presenter.getEncryptedFlag("gps")
    }

    fun emulatorDetect_flagCipherDecryption(message: String, key: Int): String {
        // Uses java.util.Base64's basic decoder, which rejects characters outside the Base64
        // alphabet with IllegalArgumentException, unlike the Android decoder used for the RSA
        // texts.
        val decoded = String(java.util.Base64.getDecoder().decode(message), Charsets.UTF_8)
        var decrypted = ""

        val length = decoded.length
        if (length > 0) {
            var i = 0
            while (true) {
                // The shift uses the original character code. For example, with key 3, 'D' (68)
                // becomes 65, which is "A".
                var shifted = decoded[i].code - key
                // A space is tested before the shift result is used, so spaces pass through
                // unchanged for every key.
                if(decoded[i].toString().equals(" ")) {
                    decrypted += " "
                }
                else if (shifted < 32) {
                    shifted += 94
                    decrypted += shifted.toChar()
                }
                else {
                    decrypted += shifted.toChar()
                }

                i++
                if (i >= length)
                    break
            }
        }
        return decrypted
    }


    fun emulatorDetect_ReverseFlag(response: JsonObject, key: Int): String {
        // Trimming happens before Base64 decoding, because the basic decoder would reject
        // surrounding whitespace.
        val encodedFlag = response.get("flag").asString
        return emulatorDetect_flagCipherDecryption(encodedFlag.trim(), key)
    }

    fun getEmulatorDetectFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        // The emulator-check helpers differ only in the code passed to getEmulatorDetectFlag.
        presenter.getEmulatorDetectFlag("deb")
    }

    fun getHardwareSpecificationFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("hws")
    }

    fun getDeviceIDFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("did")
    }

    fun getNetworkOperatorFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("non")
    }

    fun getQEMUFlags(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("qemu")
    }

    fun getVirtualPhoneDetectFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("vpn")

    }

    fun getFileBasedCheckingFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("fbc")
    }

    fun getPackageNameFlag(presenter : EmulatorCheckTaskPresenterAPI) {
        presenter.getEmulatorDetectFlag("pna")
    }

    /**
     * The encryption helpers differ only in the code passed to getEncryptedFlag.
     */
    fun getAESFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("aes")
    }

    fun get3DESFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("3des")
    }

    fun getBlowfishFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("blowfish")
    }

    fun getDESFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("des")
    }

    fun getRC4Flag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("rc4")
    }

    fun getRSAFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("rsa")
    }

    fun getPredictableFlag(presenter : EncryptTaskPresenterAPI) {
        presenter.getEncryptedFlag("piv")
    }

    /**
     * The hash helpers differ only in the code passed to getHashFlag.
     */
    fun getMD4Flag(presenter : HashTaskPresenterAPI) {
        presenter.getHashFlag("md4")
    }

    fun getMD5Flag(presenter : HashTaskPresenterAPI) {
        presenter.getHashFlag("md5")
    }

    fun getSHA1Flag(presenter : HashTaskPresenterAPI) {
        presenter.getHashFlag("sha1")
    }

    fun getLogsData(presenter : LogsTaskPresenterAPI, type: String) {
        // Passes the caller's type string through to checkLog unchanged.
        presenter.checkLog(type)
    }

    fun logs_HexToAscii(data: String): String {
        val output = StringBuilder("")
        var i = 0
        // Same two-hex-digits-per-character decoding as dataStorage_hexToAscii.
        while (i < data.length) {
            val str = data.substring(i, i + 2)
            output.append(Integer.parseInt(str, 16).toChar())
            i += 2
        }
        return output.toString()
    }

    fun flag_ReverseFlag(response: JsonObject): String {
        // Same steps as dataStorage_ReverseFlag: drop one character from each end, then
        // hex-decode.
        val flag = response.get("flag").asString.substring(1, response.get("flag").asString.length - 1)
        return logs_HexToAscii(flag)

    }

    //Response Manipulation
    fun statusManipulationOTP_cipherDecryption(response: JsonObject, key: Int): String {
        // Same Base64-then-shift scheme as emulatorDetect_flagCipherDecryption, reading and
        // trimming "flag" itself.
        val responseFlagEncrypt = response.get("flag").asString.trim()
        val decoded = String(java.util.Base64.getDecoder().decode(responseFlagEncrypt), Charsets.UTF_8)
        var decrypted = ""

        val length = decoded.length
        if (length > 0) {
            var i = 0
            while (true) {
                var shifted = decoded[i].code - key
                if(decoded[i].toString().equals(" ")) {
                    decrypted += " "
                }
                else if (shifted < 32) {
                    shifted += 94
                    decrypted += shifted.toChar()
                }
                else {
                    decrypted += shifted.toChar()
                }

                i++
                if (i >= length)
                    break
            }
        }
        return decrypted
    }

    fun responseManipulationOTP_cipherDecryption(response: JsonObject, key: Int): String {
        // Same scheme and the same space and wrap rules as statusManipulationOTP_cipherDecryption.
        val responseFlagEncrypt = response.get("flag").asString.trim()
        val decoded = String(java.util.Base64.getDecoder().decode(responseFlagEncrypt), Charsets.UTF_8)
        var decrypted = ""

        val length = decoded.length
        if (length > 0) {
            var i = 0
            while (true) {
                var shifted = decoded[i].code - key
                if(decoded[i].toString().equals(" ")) {
                    decrypted += " "
                }
                else if (shifted < 32) {
                    shifted += 94
                    decrypted += shifted.toChar()
                }
                else {
                    decrypted += shifted.toChar()
                }

                i++
                if (i >= length)
                    break
            }
        }
        return decrypted
    }

    fun getIntegrity_stringToSHA1(response: Response<JsonObject>): String {
        // Hashes the compact JSON text of the body, so any change in member order or formatting
        // changes the hash. Guava renders the digest as 40 lowercase hex characters. body()!!
        // throws when there is no body.
        return Hashing.sha1().hashString(response.body()!!.toString(), Charsets.UTF_8).toString()
    }

    fun integrityOTP_cipherDecryption(response: JsonObject, key: Int): String {
        // Same Base64-then-shift decoding as the other cipherDecryption helpers.
        val responseFlagEncrypt = response.get("flag").asString.trim()
        val decoded = String(java.util.Base64.getDecoder().decode(responseFlagEncrypt), Charsets.UTF_8)
        var decrypted = ""

        val length = decoded.length
        if (length > 0) {
            var i = 0
            while (true) {
                var shifted = decoded[i].code - key
                if(decoded[i].toString().equals(" ")) {
                    decrypted += " "
                }
                else if (shifted < 32) {
                    shifted += 94
                    decrypted += shifted.toChar()
                }
                else {
                    decrypted += shifted.toChar()
                }

                i++
                if (i >= length)
                    break
            }
        }
        return decrypted
    }

    fun otp_b2t(binaryString: String): String {
        val text = StringBuilder()
        var i = 0
        // Eight bits per character; the length must be a multiple of 8.
        while (i < binaryString.length) {
            val byteBits = binaryString.substring(i, i + 8)
            text.append(byteBits.toInt(2).toChar())
            i += 8
        }
        return text.toString()
    }

    fun otp_unHex(arg: String): String {
        var text = ""
        var i = 0
        while (i < arg.length) {
            val hexPair = arg.substring(i, i + 2)
            text += hexPair.toInt(16).toChar()
            i += 2
        }
        return text
    }

    fun otp_mcode(s: String): String {
        var bits = ""
        val length = s.length
        if (length > 0) {
            var i = 0
            while (true) {
                bits += otp_me(s[i])
                i++
                if (i >= length)
                    break
            }
        }
        return bits
    }

    fun otp_me(x: Char): String {
        return if (x == '?') "0" else if (x == '!') "1" else ""
    }

    fun getOTPFlag(presenter: AuthTaskPresenterAPI) {
        presenter.getEncryptedFlag("otp")
    }

    fun getOTPFlagFromResponse(response: JsonObject): String {
        // Unlike deviceID_ReverseFlag, no leading character is dropped before otp_mcode, which
        // skips anything other than '?' and '!' anyway.
        val responseFlagEncrypt = response.get("flag").asString.trim()

        val hex = otp_b2t(otp_mcode(responseFlagEncrypt))
        // The first character of the binary-decoded text is dropped before hex decoding, so the
        // remainder must have an even length.
        return otp_unHex(hex.substring(1))
    }

    fun getIntegrityOTPFlags(presenter: AuthTaskPresenterAPI) {
        // Requests the integrity check through checkResponseIntegrityFlag rather than
        // getEncryptedFlag.
        presenter.checkResponseIntegrityFlag("otp")
    }

    fun misc_cipherDecryption(response: JsonObject, key: Int): String {
        // Same Base64-then-shift decoding as the other cipherDecryption helpers.
        val responseFlagEncrypt = response.get("flag").asString.trim()
        val decoded = String(java.util.Base64.getDecoder().decode(responseFlagEncrypt), Charsets.UTF_8)
        var decrypted = ""

        val length = decoded.length
        if (length > 0) {
            var i = 0
            while (true) {
                var shifted = decoded[i].code - key
                if(decoded[i].toString().equals(" ")) {
                    decrypted += " "
                }
                else if (shifted < 32) {
                    shifted += 94
                    decrypted += shifted.toChar()
                }
                else {
                    decrypted += shifted.toChar()
                }

                i++
                if (i >= length)
                    break
            }
        }
        return decrypted
    }

    fun  getBackdoorFlag(presenter: MiscTaskPresenterAPI) {
        // The backdoor helpers differ only in the code passed to getBackdoorFlag.
        presenter.getBackdoorFlag("bd1")
    }

    fun  getBackdoor2Flag(presenter: MiscTaskPresenterAPI) {
        presenter.getBackdoorFlag("back2")
    }

    fun  getBackdoor3Flag(presenter: MiscTaskPresenterAPI) {
        presenter.getBackdoorFlag("bdoor3")
    }

    fun  getBackdoor4Flag(presenter: MiscTaskPresenterAPI) {
        presenter.getBackdoorFlag("bado4")
    }

    fun  getBackdoor5Flag(presenter: MiscTaskPresenterAPI) {
        presenter.getBackdoorFlag("bdd5")
    }

    fun getWSSFlag(presenter: SocketTaskPresenterAPI) {
        presenter.getSocketFlag("wss")
    }

    fun wss_hexToAscii(response: JsonObject): String  {
        // Symbols become bits and bits become text (computed twice with the same result). One
        // character is cut from each end, and the rest is hex-decoded two digits at a time.
        val dataAfterTransformations = wss_b2t(wss_mcode(response)).substring(1, wss_b2t(wss_mcode(response)).length - 1)
        val output = StringBuilder("")
        var i = 0
        while (i < dataAfterTransformations.length) {
            val str = dataAfterTransformations.substring(i, i + 2)
            output.append(Integer.parseInt(str, 16).toChar())
            i += 2
        }
        return output.toString()
    }

    fun wss_b2t(binaryString: String): String {
        val text = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            val byteBits = binaryString.substring(i, i + 8)
            text.append(byteBits.toInt(2).toChar())
            i += 8
        }
        return text.toString()
    }

    fun unHex(arg: String): String {
        var text = ""
        var i = 0
        while (i < arg.length) {
            val hexPair = arg.substring(i, i + 2)
            // Same two-digits-per-character decoding as deviceID_unHex.
            text += hexPair.toInt(16).toChar()
            i += 2
        }
        return text
    }

    fun wss_mcode(response: JsonObject): String {

        // JsonElement.toString() keeps the JSON quotes around a string value. The quotes are
        // neither '.' nor '-', so wss_me turns them into nothing.
        val s = response.get("flag").toString()
        var bits = ""
        val length = s.length
        if (length > 0) {
            var i = 0
            while (true) {

                bits += wss_me(s[i])

                i += 1
                if (i >= length)
                    break

            }
        }
        return bits
    }

    fun wss_me(x: Char): String {
        // Here '.' is bit 0 and '-' is bit 1; every other character is dropped.
        if (x == '.') {
            return "0"
        } else if (x == '-') {
            return "1"
        } else {
            return ""
        }
    }

    fun getWSFlag(presenter: SocketTaskPresenterAPI) {
        presenter.getSocketFlag("ws")
    }

    fun ws_hexToAscii(response: JsonObject): String  {
        // Same steps as wss_hexToAscii: bits to text, cut one character from each end, then
        // hex-decode.
        val dataaftertransformation = ws_b2t(ws_mcode(response)).substring(1, ws_b2t(ws_mcode(response)).length - 1)
        val output = StringBuilder("")
        var i = 0
        while (i < dataaftertransformation.length) {
            val str = dataaftertransformation.substring(i, i + 2)
            output.append(Integer.parseInt(str, 16).toChar())
            i += 2
        }
        return output.toString()
    }

    fun ws_b2t(binaryString: String): String {
        val text = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            val byteBits = binaryString.substring(i, i + 8)
            text.append(byteBits.toInt(2).toChar())
            i += 8
        }
        return text.toString()
    }

    fun ws_unHex(arg: String): String {
        var text = ""
        var i = 0
        while (i < arg.length) {
            val hexPair = arg.substring(i, i + 2)
            text += hexPair.toInt(16).toChar()
            i += 2
        }
        return text
    }

    fun ws_mcode(response: JsonObject): String {

        // As in wss_mcode, the quoted JSON text is scanned, and only '.' and '-' produce bits.
        val s = response.get("flag").toString()
        var bits = ""
        val length = s.length
        if (length > 0) {
            var i = 0
            while (true) {

                bits += ws_me(s[i])
                i += 1
                if (i >= length)
                    break

            }
        }
        return bits
    }

    fun ws_me(x: Char): String {
        // Maps '.' to 0 and '-' to 1, and returns an empty string for anything else.
        if (x == '.') {
            return "0"
        } else if (x == '-') {
            return "1"
        } else {
            return ""
        }
    }
}
