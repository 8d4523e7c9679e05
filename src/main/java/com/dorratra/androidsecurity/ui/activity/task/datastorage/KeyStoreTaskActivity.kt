/*
 * Runs a keystore exercise screen. On start it asks a presenter for a flag, then uses that flag as
 * the key alias when the user encrypts or decrypts typed text. Encryption sends etEncrypted
 * through KeystoreEncrypt and shows the Base64 ciphertext in etDecrypted. Decryption sends it back
 * through KeystoreDecrypt, reusing the IV held by the encrypt helper. The presenter replies
 * through onGetLogs or onError, and both hide the progress bar, but only onGetLogs sets the flag.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.keystore.KeystoreDecrypt
import com.dorratra.androidsecurity.utils.keystore.KeystoreEncrypt
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

import kotlinx.android.synthetic.main.activity_key_store_task.*

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.security.UnrecoverableEntryException
import java.util.ArrayList
import java.util.Collections

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.security.cert.CertificateException

/**
 * Acts as its own presenter callback, so replies from StorageTaskPresenterAPI arrive in onGetLogs
 * or onError on this instance.
 */
class KeyStoreTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    var comment0 =
        "KEYSTORE : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05d-Testing-Data-Storage.md#keystore"
    var comment1 =
        "Reference link: https://developer.android.com/training/articles/keystore.html?hl=en"
    var comment2 =
        "Extract key store using Frida : https://codeshare.frida.re/@example-author/extract-keystore/"

    /**
     * Assigned in onCreate before init installs the click handlers, so encryptText finds it set.
     */
    private var mEncrypt: KeystoreEncrypt? = null
    /**
     * Stays null if the KeystoreDecrypt constructor throws one of the four exceptions caught in
     * onCreate, and onCreate carries on without it.
     */
    private var mDecrypt: KeystoreDecrypt? = null
    /**
     * Empty until onGetLogs stores the value from dataStorage_ReverseFlag. An encrypt or decrypt
     * before that reply passes the empty string, an alias the keystore refuses.
     */
    private var flag = ""

    /**
     * Assigned in init, which onCreate calls only after the layout is set.
     */
    private lateinit var presenter: StorageTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, because the click handlers and init read views from
        // activity_key_store_task through the synthetic properties.
        setContentView(R.layout.activity_key_store_task)

        mEncrypt = KeystoreEncrypt()
        try {
            mDecrypt = KeystoreDecrypt()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val title = getString(R.string.keystore) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()
    }

    /**
     * Encrypts under the alias held in flag and shows the ciphertext as Base64, so decryptText can
     * decode that same string back to bytes. Any caught exception is thrown before the first
     * setText, so both fields and tvDetails stay as they were.
     */
    fun encryptText() {
        try {
            val encryptedData = mEncrypt!!.encryptText(flag, etEncrypted.text.toString())
            etDecrypted.setText(
                java.util.Base64.getEncoder().encodeToString(encryptedData)
            )
            // Clears the input only after encryption succeeded, so the text appears to move from
            // one field to the other.
            etEncrypted.setText("")
            tvDetails.visibility = View.VISIBLE
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: SignatureException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: UnrecoverableEntryException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Input that is not valid Base64 makes the decoder throw IllegalArgumentException, and a
     * decrypt before any encryption finds no IV; both are caught and leave the fields unchanged.
     */
    private fun decryptText() {
        try {
            // Decrypts with the IV of the last encryption
            val plainText = mDecrypt!!.decryptData(
                flag,
                java.util.Base64.getDecoder().decode(etDecrypted.text.toString()), mEncrypt!!.iv
            )
            // Success mirrors encryptText: the plaintext returns to the input field and the
            // ciphertext field is cleared.
            etEncrypted.setText(
                plainText
            )
            etDecrypted.setText("")
            tvDetails.visibility = View.VISIBLE
        } catch (e: UnrecoverableEntryException) {

        } catch (e: NoSuchAlgorithmException) {

        } catch (e: KeyStoreException) {

        } catch (e: NoSuchPaddingException) {

        } catch (e: NoSuchProviderException) {

        } catch (e: IOException) {

        } catch (e: InvalidKeyException) {

        } catch (e: IllegalBlockSizeException) {
            // Only the last five catch blocks print a stack trace; the keystore, provider and key
            // failures above end with no output.
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidAlgorithmParameterException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
        }
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)

        // A blank field is ignored, so no decoder or keystore call runs on empty input.
        btnDecrypted.setOnClickListener {
            if (etDecrypted.text.toString().isNotEmpty()) {
                decryptText()
            }
        }

        btnEncrypted.setOnClickListener {
            if (etEncrypted.text.toString().isNotEmpty()) {
                encryptText()
            }
        }

        val progress = findViewById<ProgressBar>(R.id.progress)
        // The bar stays visible until the presenter answers through onGetLogs or onError, both of
        // which hide it.
        showProgressBar(progress)
        getKeystoreFlag(presenter)
    }

    override fun onGetLogs(response: JsonObject) {
        // The value from dataStorage_ReverseFlag becomes the alias for every later encrypt and
        // decrypt.
        flag = dataStorage_ReverseFlag(response)
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
    }

    /**
     * Loads the Android keystore with a null parameter and copies every alias into a new list, so
     * an empty keystore gives an empty list. Exceptions from getInstance or load are not caught
     * here.
     */
    private fun getAllAliasesInTheKeystore(): ArrayList<String> {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val aliasesList = ArrayList<String>()
        val aliases = keyStore.aliases()
        for (alias in Collections.list(aliases)) {
            aliasesList.add(alias)
        }
        return aliasesList
    }

    /**
     * Leaves flag unchanged, so after a failed first request it stays empty.
     */
    override fun onError(t: Throwable) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }
}
