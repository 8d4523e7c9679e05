/*
 * An activity that fetches the Triple DES task's flag, passes it through decrypt with a password
 * from a string resource, and shows the trimmed response string. Both encrypt and decrypt build
 * the key the same way: a SHA-1 digest of the UTF-8 password, extended to 24 bytes and used as a
 * DESede key. Because of this, the two methods pair with each other. decrypt returns the exception
 * message when anything fails, while encrypt lets exceptions reach its caller. Unlike the other
 * task screens, this one releases the presenter in onDestroy.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption

import android.os.Bundle
import android.util.Base64

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_three_des.*

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class ThreeDESActivity : OperationBaseActivity(), EncryptTaskPresenterCallback {

    /* ----------------------------------
    * Triple DES : https://en.wikipedia.org/wiki/Triple_DES
          * ---------------------------------- */
    var comment0 = "Triple DES : https://en.wikipedia.org/wiki/Triple_DES"
    var comment1 = ""

    private lateinit var presenter: EncryptTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_three_des)

        init()
    }

    // ---------- INIT -----------
    private fun init() {
        init_Toolbar(toolbarTask, getString(R.string.menu_4_1_2) + " Task")

        presenter = EncryptTaskPresenterAPI(this)
        btnCheckEncryptFlag.setOnClickListener {
            hide(edtFlag)
            showProgressBar(progress)
            get3DESFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {
        decrypt(response.get("flag").asString.trim(), getString(R.string._3des_enc_pass))

        // The field shows the trimmed Base64 string from the response, not decrypt's result.
        var flag = response.get("flag").asString.trim()

        showData(flag, edtFlag)

        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(progress)
    }

    override fun onDestroy() {
        // init runs inside onCreate, so the lateinit presenter is set by the time the activity is
        // destroyed in the normal lifecycle.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onError(t: Throwable) {
        hide(edtFlag)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    @Throws(Exception::class)
    private fun encrypt(message: String, secretKey: String): String {
        val md = java.security.MessageDigest.getInstance("SHA-1")
        val digestOfPassword = md.digest(secretKey.toByteArray(charset("utf-8")))
        // SHA-1 gives 20 bytes, and copyOf pads with zeros to 24. As a DESede key, bytes 0–7 and
        // 8–15 come from the digest, while the third key part is digest bytes 16–19 followed by 4
        // zero bytes.
        val keyBytes = Arrays.copyOf(digestOfPassword, 24)
        val key: SecretKey = SecretKeySpec(keyBytes, "DESede")
        // With no mode or padding named, the provider's default for DESede is used; decrypt asks
        // for the same name, so both sides match.
        val cipher = Cipher.getInstance("DESede")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val plainTextBytes = message.toByteArray(Charset.forName("utf-8"))
        val buf = cipher.doFinal(plainTextBytes)
        // Base64.DEFAULT wraps long output into lines, so the returned string can contain
        // newlines.
        val base64Bytes = Base64.encode(buf, Base64.DEFAULT)
        return String(base64Bytes, StandardCharsets.UTF_8)
    }

    private fun decrypt(encryptedText: String, secretKey: String?): String? {
        return try {
            // Decode base64 to get bytes
            val dec = Base64.decode(encryptedText, Base64.DEFAULT)

            // Get a 24 byte key as a byte array from the arbitrary-sized input secretKey string
            val sha1 = MessageDigest.getInstance("SHA-1")
            // A null secretKey throws here, and the catch turns it into the exception's message,
            // which may itself be null.
            val key = sha1.digest(secretKey!!.toByteArray(charset("utf-8")))
            val keyBytes24 = Arrays.copyOf(key, 24) // use only first 24 bytes

            // Decrypt
            val secretKeyDes: SecretKey = SecretKeySpec(keyBytes24, "DESede")
            val cipher = Cipher.getInstance("DESede")
            cipher.init(Cipher.DECRYPT_MODE, secretKeyDes)
            // A wrong password or damaged input usually fails here on the padding or block-length
            // check and ends up in the catch.
            val plainText = cipher.doFinal(dec)

            // Decode using utf-8
            String(plainText, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure returns error text in the same String slot as real plaintext, so callers
            // cannot tell the two apart by type.
            e.message
        }
    }
}
