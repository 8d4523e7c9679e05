/*
 * Runs a DES encryption task screen. Tapping the check button hides the flag field, shows a
 * progress bar and asks the base activity to fetch the flag through an EncryptTaskPresenterAPI
 * bound to this activity. The outcome comes back through the EncryptTaskPresenterCallback methods:
 * onGetLogs shows the returned flag and onError keeps the field hidden, and both stop the progress
 * bar. encrypt and decrypt use DES in ECB mode with zero-byte padding under a key built from a
 * string resource, and carry ciphertext as Base64 text.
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

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

class DESTaskActivity : OperationBaseActivity(),
    EncryptTaskPresenterCallback {

    /**
     * Created in init with this activity as its callback; being lateinit, it must be assigned
     * before the click listener can use it, which init does by setting it before installing the
     * listener.
     */
    private lateinit var presenter: EncryptTaskPresenterAPI

    var comment0 : String = "DES : https://en.wikipedia.org/wiki/Data_Encryption_Standard"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_des_task)
        init()
    }
    /**
     * Called from onCreate only after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private fun init() {
        val title: String = getString(R.string.menu_4_1_1)+" Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar,title)
        presenter = EncryptTaskPresenterAPI(this)
        val getFlag: Button = findViewById(R.id.btnCheckEncryptFlag)
        // Each tap hides the flag field, and only onGetLogs makes it visible again, so no earlier
        // flag stays on screen while a request is pending.
        getFlag.setOnClickListener {
            val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
            hide(edtFlagLayout)
            val progressBar : ProgressBar = findViewById(R.id.progress)
            showProgressBar(progressBar)
            getDESFlag(presenter)
        }
    }

    /**
     * Encrypts the UTF-8 bytes of value with DES/ECB under a key made of the UTF-8 bytes of
     * des_enc_pass, and returns Base64 text. Zero-byte padding fills the last 8-byte block, so a
     * 10-byte input gives 16 bytes of ciphertext. Base64.DEFAULT wraps lines and appends a
     * newline, which the trim in decrypt removes.
     */
    fun encrypt(value : String) : String {
        return try {
            val data: ByteArray = value.toByteArray(charset = Charset.forName("UTF-8"))
            val PASSWORD: String = resources.getString(R.string.des_enc_pass)
            val keyBytes: ByteArray = PASSWORD.toByteArray(charset = Charsets.UTF_8)
            val keySpec: SecretKeySpec = SecretKeySpec(keyBytes, "DES")
            val cipher: Cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding")
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            "Encrypt Error"
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            "Encrypt Error"
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            "Encrypt Error"
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            "Encrypt Error"
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            "Encrypt Error"
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            "Encrypt Error"
        }catch (e:Exception){
            e.printStackTrace()
            "Encrypt Error"
        }
    }

    /**
     * Reverses encrypt: it drops an optional code== prefix, trims, Base64-decodes and DES-decrypts
     * with the same key, then reads the plaintext as UTF-8.
     */
    fun decrypt(value : String) : String  {
        val encrypted: String
        // The prefix is six characters, hence substring(6). The trim removes every char at or
        // below space, including the newlines that Base64.DEFAULT inserts, so "code== xyz\n"
        // becomes "xyz".
        encrypted = if (value.startsWith("code==")) {
            value.substring(6, value.length).trim { it <= ' ' }
        } else {
            value.trim { it <= ' ' }
        }
        // Malformed Base64, a ciphertext length that is not a multiple of 8, or a key the cipher
        // rejects all end in the fixed Decrypt Error string.
        return try {
            val data : ByteArray = encrypted.toByteArray(charset = Charset.forName("UTF-8"))
            val decodedBytes: ByteArray = Base64.decode(data, Base64.DEFAULT)
            val PASSWORD: String = resources.getString(R.string.des_enc_pass)
            val keyBytes: ByteArray = PASSWORD.toByteArray(charset = Charsets.UTF_8)
            val keySpec: SecretKeySpec = SecretKeySpec(keyBytes, "DES")
            val cipher: Cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec)
            String(cipher.doFinal(decodedBytes), charset = Charsets.UTF_8)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            "Decrypt Error"
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
            "Decrypt Error"
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
            "Decrypt Error"
        } catch (e: BadPaddingException) {
            e.printStackTrace()
            "Decrypt Error"
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
            "Decrypt Error"
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            "Decrypt Error"
        }catch (e:Exception){
            e.printStackTrace()
            "Decrypt Error"
        }
    }

    /**
     * Success callback. It puts the trimmed flag member of the response into the flag field as
     * received, then shows a toast and stops the progress bar.
     */
    override fun onGetLogs(response: JsonObject) {
        val decryptFlag: String = decrypt(response["flag"].asString.trim())
        val flag = response["flag"].asString.trim()
        val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
        showData(flag,edtFlagLayout)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val progressBar : ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progressBar)
    }
    /**
     * Failure callback. It undoes the state set by the click handler, hiding the flag field and
     * the progress bar, and reports with a toast without inspecting t.
     */
    override fun onError(t: Throwable) {
        val edtFlagLayout : EditText = findViewById(R.id.edtFlag)
        hide(edtFlagLayout)
            val progressBar : ProgressBar = findViewById(R.id.progress)
            hideProgressBar(progressBar)
        showToastMsg("SOMETHING WRONG!")
    }
}
