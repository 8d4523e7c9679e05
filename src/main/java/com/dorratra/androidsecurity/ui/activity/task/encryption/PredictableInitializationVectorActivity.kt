/*
 * Runs the predictable IV task screen, which fetches a flag through an EncryptTaskPresenterAPI and
 * shows it, using the same click, success and error flow as the DES task. The AES/CBC/PKCS5
 * helpers are layered. The Base64 string wrappers call the string overloads, which hash the IV and
 * key strings and then call the byte-array overloads that run the cipher. The helpers take their
 * key as a parameter, while the keyStr field is filled from a resource in onCreate.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption

import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class PredictableInitializationVectorActivity : OperationBaseActivity(),
    EncryptTaskPresenterCallback{

    private lateinit var presenter: EncryptTaskPresenterAPI

    /**
     * Starts empty and receives aes_enc_pass in onCreate. None of the helper methods read this
     * field, because each takes its key as a parameter.
     */
    var keyStr: String? = ""
    var comment0 : String = "PREDICT 4 DIGIT IV : "
    var comment1 : String = "ivStr = find 4 digit iv 0000 to 9999"
    var comment2 : String = "Solution : https://writeup.example/learning-frida/part2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_predictable_initialization_vector)
        keyStr = getString(R.string.aes_enc_pass)
        init()
    }
    private fun init() {
        val title: String = getString(R.string.menu_4_1_7)+" Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar,title)
        presenter = EncryptTaskPresenterAPI(this)
        val getFlag : Button = findViewById(R.id.btnCheckEncryptFlag)
        getFlag.setOnClickListener {
            val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
            hide(edtFlagLayout)
            val progress : ProgressBar = findViewById(R.id.progress)
            showProgressBar(progress)
            // The result arrives later through onGetLogs or onError, and both stop the progress
            // bar.
            getPredictableFlag(presenter)
        }
    }

    /**
     * Shows the trimmed flag exactly as received; nothing here decrypts it.
     */
    override fun onGetLogs(response: JsonObject) {
        val flag = response["flag"].asString.trim()
        val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
        showData(flag,edtFlagLayout)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)
    }
    override fun onError(t: Throwable) {
        val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
        hide(edtFlagLayout)
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)
        showToastMsg("SOMETHING WRONG!")
    }

    // IV is the MD5 of ivStr, key is the SHA-256 of keyStr
    @Throws(Exception::class)
    fun encrypt(ivStr: String, keyStr: String, bytes: ByteArray?): ByteArray? {
        // Whatever the input lengths, MD5 always yields 16 bytes, the AES block size that CBC
        // needs for the IV, and SHA-256 yields 32 bytes, an AES-256 key. For example, ivStr "0042"
        // gives a 16-byte IV. toByteArray defaults to UTF-8.
        val md = MessageDigest.getInstance("MD5")
        md.update(ivStr.toByteArray())
        val ivBytes = md.digest()
        val keyDigest = MessageDigest.getInstance("SHA-256")
        keyDigest.update(keyStr.toByteArray())
        val keyBytes = keyDigest.digest()
        return encrypt(ivBytes, keyBytes, bytes)
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of output and a
     * 16-byte input gives 32. An IV that is not 16 bytes makes init throw, and the exception
     * propagates to the caller.
     */
    @Throws(Exception::class)
    fun encrypt(ivBytes: ByteArray?, keyBytes: ByteArray?, bytes: ByteArray?): ByteArray? {
        val ivSpec = IvParameterSpec(ivBytes)
        val keySpec = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        return cipher.doFinal(bytes)
    }

    /**
     * The !! operators throw NullPointerException for a null ivStr or keyStr. The Base64.DEFAULT
     * output contains line breaks and a trailing newline.
     */
    @Throws(Exception::class)
    fun encryptStrAndToBase64(ivStr: String?, keyStr: String?, enStr: String): String {
        val encryptedBytes = encrypt(ivStr!!, keyStr!!, enStr.toByteArray(charset = Charset.forName("UTF-8")))
        return String(Base64.encode(encryptedBytes, Base64.DEFAULT), StandardCharsets.UTF_8)
    }

    /**
     * Derives the IV and key exactly as the matching encrypt overload does, so the same ivStr and
     * keyStr reverse it. In CBC, a wrong IV corrupts only the first 16-byte plaintext block, while
     * a wrong key garbles every block and usually fails the padding check.
     */
    @Throws(Exception::class)
    fun decrypt(ivStr: String, keyStr: String, bytes: ByteArray?): ByteArray? {
        val md = MessageDigest.getInstance("MD5")
        md.update(ivStr.toByteArray())
        val ivBytes = md.digest()
        val keyDigest = MessageDigest.getInstance("SHA-256")
        keyDigest.update(keyStr.toByteArray())
        val keyBytes = keyDigest.digest()
        return decrypt(ivBytes, keyBytes, bytes)
    }

    /**
     * Unlike the DES task, failures here are thrown rather than returned as a marker string; bad
     * padding or a length that is not a multiple of 16 surfaces as an exception.
     */
    @Throws(Exception::class)
    fun decrypt(ivBytes: ByteArray?, keyBytes: ByteArray?, bytes: ByteArray?): ByteArray? {
        val ivSpec = IvParameterSpec(ivBytes)
        val keySpec = SecretKeySpec(keyBytes, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        return cipher.doFinal(bytes)
    }

    /**
     * Base64-decodes before decrypting and reads the plaintext as UTF-8; the decoder accepts the
     * line breaks that encryptStrAndToBase64 produces.
     */
    @Throws(Exception::class)
    fun decryptStrAndFromBase64(ivStr: String?, keyStr: String?, deStr: String): String {
        val decryptedBytes: ByteArray? = decrypt(ivStr!!, keyStr!!, Base64.decode(deStr.toByteArray(charset = Charset.forName("UTF-8")), Base64.DEFAULT))
        return String(decryptedBytes!!, StandardCharsets.UTF_8)
    }

}
