/*
 * Encrypts and decrypts strings with Blowfish keyed by the blowfish_enc_pass string resource,
 * moving ciphertext through Base64. The activity passes itself to EncryptTaskPresenterAPI as its
 * callback. A click shows progress and hands the presenter to getBlowfishFlag, and the onGetLogs
 * and onError overrides fill the flag field or report failure.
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

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class BlowfishActivity : OperationBaseActivity(), EncryptTaskPresenterCallback {

    var comment0 : String = "BLOWFISH : https://en.wikipedia.org/wiki/Blowfish_(cipher)"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blowfish)

        init()
    }

    private lateinit var presenter : EncryptTaskPresenterAPI

    private fun init() {
        val titleActionBar = "${getString(R.string.menu_4_1_5)} Task"
        val toolbarTask = findViewById(R.id.toolbarTask) as Toolbar
        init_Toolbar(toolbarTask, titleActionBar)
        presenter = EncryptTaskPresenterAPI(this)

        (findViewById(R.id.btnCheckEncryptFlag) as Button).setOnClickListener {
            hide(findViewById(R.id.edtFlag) as EditText)
            showProgressBar(findViewById(R.id.progress) as ProgressBar)
            getBlowfishFlag(presenter)
        }
    }

    /**
     * Naming only the algorithm leaves mode and padding to the provider's defaults and needs no
     * IV; the key is the resource's UTF-8 bytes, which must number 4 to 56 or init throws.
     */
    fun encrypt(msgContentString: String): String {
        try {
            val key = SecretKeySpec(getString(R.string.blowfish_enc_pass).toByteArray(Charset.forName("UTF-8")), "Blowfish")
            val cipher = Cipher.getInstance("Blowfish")
            cipher.init(Cipher.ENCRYPT_MODE,key)
            // Blowfish uses 8-byte blocks, so with padding a 5-byte message becomes 8 bytes, which
            // encode to 12 Base64 characters plus the newline DEFAULT adds.
            return Base64.encodeToString(cipher.doFinal(msgContentString.toByteArray(Charset.forName("UTF-8"))),Base64.DEFAULT)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Uses the same key and provider defaults as encrypt, so it only reverses that method's
     * output; the plaintext bytes are read as UTF-8.
     */
    fun decrypt(msgContentString: String?): String {
        try {
            val key = SecretKeySpec(getString(R.string.blowfish_enc_pass).toByteArray(Charset.forName("UTF-8")), "Blowfish")
            val cipher = Cipher.getInstance("Blowfish")
            cipher.init(Cipher.DECRYPT_MODE,key)
            return String(cipher.doFinal(Base64.decode(msgContentString, Base64.DEFAULT)))
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return ""
    }

    override fun onGetLogs(response: JsonObject) {
        val flagEncrypted = response.get("flag").asString.trim()
        decrypt(flagEncrypted)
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
