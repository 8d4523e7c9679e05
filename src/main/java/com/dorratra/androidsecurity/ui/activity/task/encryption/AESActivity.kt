/*
 * Encrypts and decrypts with AES/CBC/PKCS5Padding, deriving the 16-byte IV from an MD5 digest and
 * the 32-byte key from a SHA-256 digest of strings, with Base64 wrappers for text. The activity
 * hands itself to EncryptTaskPresenterAPI as the callback. A button click hides the flag field,
 * shows progress and passes the presenter to getAESFlag. The onGetLogs and onError overrides fill
 * the field or report failure, and each hides the progress bar.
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

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESActivity : OperationBaseActivity(), EncryptTaskPresenterCallback {

    var comment0 : String = "AES : https://en.wikipedia.org/wiki/Advanced_Encryption_Standard"
    var comment1 : String = "Solution : https://youtu.be/xTMeRZfSumk"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aes)

        init()
    }

    /**
     * Assigned in init, so it is unset until onCreate runs.
     */
    private lateinit var presenter : EncryptTaskPresenterAPI

    private fun init() {
        val titleActionBar = "${getString(R.string.menu_4_1_6)} Task"
        val toolbarTask = findViewById(R.id.toolbarTask) as Toolbar
        init_Toolbar(toolbarTask, titleActionBar)
        presenter = EncryptTaskPresenterAPI(this)

        (findViewById(R.id.btnCheckEncryptFlag) as Button).setOnClickListener {
            hide(findViewById(R.id.edtFlag) as EditText)
            showProgressBar(findViewById(R.id.progress) as ProgressBar)
            getAESFlag(presenter)
        }
    }

    /**
     * MD5 always yields 16 bytes, the AES block size that CBC requires for its IV, and SHA-256
     * yields 32 bytes, so AES-256 is used; both strings are encoded as UTF-8 before hashing.
     */
    @Throws(Exception::class)
    fun encrypt(ivStr: String, keyStr: String, plaintext: ByteArray?): ByteArray? {
        //get the key data and perform operation
        val md = MessageDigest.getInstance("MD5")
        md.update(ivStr.toByteArray())
        val iv = md.digest()
        val md2 = MessageDigest.getInstance("SHA-256")
        md2.update(keyStr.toByteArray())
        val key = md2.digest()

        return encrypt(iv, key, plaintext)
    }

    @Throws(Exception::class)
    fun encrypt(iv: ByteArray?, key: ByteArray?, plaintext: ByteArray?): ByteArray? {
        val ivSpec = IvParameterSpec(iv)
        val skeySpec = SecretKeySpec(key, "AES")
        // PKCS5 padding adds 1 to 16 bytes, so 5 bytes of plaintext encrypt to 16 bytes and
        // exactly 16 bytes encrypt to 32.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)

        return cipher.doFinal(plaintext)
    }

    @Throws(Exception::class)
    fun encryptStrAndToBase64(ivStr: String?, keyStr: String?, enStr: String): String {
        //get the secret key and apply the algorithm
        val encrypted = encrypt(keyStr!!, keyStr, enStr.toByteArray(charset("UTF-8")))
        // DEFAULT wraps long lines and ends the text with a newline; 32 ciphertext bytes give 44
        // characters before that newline.
        val result = Base64.encode(encrypted, Base64.DEFAULT)
        return String(result, StandardCharsets.UTF_8)
    }

    /**
     * Only the same two strings used to encrypt rebuild the matching IV and key.
     */
    @Throws(Exception::class)
    fun decrypt(ivStr: String, keyStr: String, encrypted: ByteArray?): ByteArray? {
        // get the key data and perform the decryption
        val md = MessageDigest.getInstance("MD5")
        md.update(ivStr.toByteArray())
        val iv = md.digest()
        var md2 = MessageDigest.getInstance("SHA-256")
        md2.update(keyStr.toByteArray())
        val key = md2.digest()

        return decrypt(iv, key, encrypted)
    }

    @Throws(Exception::class)
    fun decrypt(iv: ByteArray?, key: ByteArray?, encrypted: ByteArray?): ByteArray? {
        val ivSpec = IvParameterSpec(iv)
        val skeySpec = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)

        // Throws when the input is not a multiple of 16 bytes, and usually with a padding error
        // when the key or IV differs from the one used to encrypt.
        return cipher.doFinal(encrypted)
    }

    @Throws(Exception::class)
    fun decryptStrAndFromBase64(ivStr: String?, keyStr: String?, deStr: String): String {
        //get the secret key and apply the decryption
        val encrypted = Base64.decode(deStr.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        val decrypted = decrypt(keyStr!!, keyStr, encrypted)
        // Decrypted bytes are read as UTF-8, the charset the encrypting side uses.
        return String(decrypted!!, StandardCharsets.UTF_8)
    }

    override fun onGetLogs(response: JsonObject) {
        // Trimming strips surrounding whitespace, such as a trailing newline, from the string
        // member named flag.
        val flagReceived = response.get("flag").asString.trim()
        showData(flagReceived, findViewById(R.id.edtFlag) as EditText)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(findViewById(R.id.progress) as ProgressBar)
    }

    override fun onError(t: Throwable) {
        hide(findViewById(R.id.edtFlag) as EditText)
        hideProgressBar(findViewById(R.id.progress) as ProgressBar)
        showToastMsg("SOMETHING WRONG!")
    }
}
