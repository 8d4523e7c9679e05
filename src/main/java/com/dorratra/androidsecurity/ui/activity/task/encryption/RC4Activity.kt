/*
 * An activity that fetches the RC4 task's flag through the presenter and shows it in a text field.
 * It also has helpers that run RC4 over Base64 text, using a key built from a string resource. A
 * button click hides the field, shows the progress bar and asks the presenter for the flag. The
 * presenter answers through onGetLogs on success or onError on failure, and both paths hide the
 * progress bar. encrypt and decrypt build the same key from the same resource, so decrypting
 * encrypt's output gives back the original bytes.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption

import android.os.Bundle
import android.util.Base64

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_rc4.*

import java.security.Key

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class RC4Activity : OperationBaseActivity(), EncryptTaskPresenterCallback {

    /* ----------------------------------
    * RC4 : https://en.wikipedia.org/wiki/RC4
          * ---------------------------------- */
    var comment0 = "RC4 https://en.wikipedia.org/wiki/RC4"

    /**
     * Set in init before the click listener exists, so every click that reaches the presenter
     * finds it initialized.
     */
    private lateinit var presenter: EncryptTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rc4)

        init()
    }

    // ---------- INIT -----------
    private fun init() {
        init_Toolbar(toolbarTask, getString(R.string.menu_4_1_4) + " Task")

        presenter = EncryptTaskPresenterAPI(this)
        btnCheckEncryptFlag.setOnClickListener {
            hide(edtFlag)
            showProgressBar(progress)
            getRC4Flag(presenter)
        }
    }

    override
    fun onGetLogs(response: JsonObject) {
        val decrypted = String(decrypt(response.get("flag").asString.trim())!!)

        var flag = response.get("flag").asString.trim()

        // The field shows the trimmed string exactly as it came in the response.
        showData(flag, edtFlag)

        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(progress)
    }

    override fun onError(t: Throwable) {
        hide(edtFlag)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    fun encrypt(plaintext: ByteArray): String? {
        return try {
            // RC4 is a stream cipher, so the ciphertext is the same length as the plaintext and no
            // padding is added.
            val encryptCipher = Cipher.getInstance("RC4/ECB/NoPadding")
            val key: Key =
                SecretKeySpec(getString(R.string.rc4_enc_pass).toByteArray(), "RC4")
            encryptCipher.init(Cipher.ENCRYPT_MODE, key)
            val ciphertext: ByteArray = encryptCipher.doFinal(plaintext)
            // Base64.DEFAULT wraps lines and ends with a newline, and decrypt's Base64.decode
            // accepts that output, so the two methods round-trip.
            Base64.encodeToString(ciphertext, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as a missing algorithm or an unusable key, is logged and turned
            // into null.
            null
        }
    }

    fun decrypt(encrypted: String): ByteArray? {
        return try {
            val decryptCipher = Cipher.getInstance("RC4/ECB/NoPadding")
            val key: Key =
                SecretKeySpec(getString(R.string.rc4_enc_pass).toByteArray(), "RC4")
            decryptCipher.init(Cipher.DECRYPT_MODE, key)
            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which
            // the catch below turns into null.
            decryptCipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
