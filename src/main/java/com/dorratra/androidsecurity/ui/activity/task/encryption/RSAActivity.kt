/*
 * An activity that fetches the RSA task's flag, shows it, and then tries to decrypt it with
 * RSA-OAEP using a DER key pair read from the app's assets. The click handler starts the presenter
 * request, and the presenter answers with onGetLogs or onError. readPublicKey and readPrivateKey
 * both go through readFileBytes, which logs and rethrows read errors. onGetLogs catches every
 * exception from loading the keys and decrypting, so a missing asset or a mismatched key only logs
 * a stack trace; the toast still shows and the progress bar is still hidden. encrypt and decrypt
 * use the same transformation string, so a ciphertext from one opens with the other when the keys
 * form a pair.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption

import android.os.Bundle
import android.util.Base64

import com.google.android.gms.common.util.IOUtils
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.encryption.utils.EncryptTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_rsa.*

import java.io.IOException
import java.io.InputStream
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

class RSAActivity : OperationBaseActivity(), EncryptTaskPresenterCallback {

    /* ----------------------------------
    * RSA : https://en.wikipedia.org/wiki/RSA_(cryptosystem)
          * ---------------------------------- */
    var comment0 = "RSA : https://en.wikipedia.org/wiki/RSA_(cryptosystem)"
    var comment1 = "Solution : https://youtu.be/WpyBMeNfckc"
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    private lateinit var presenter: EncryptTaskPresenterAPI
    /**
     * Both keys stay null until a response arrives, and they are read again from assets on each
     * response.
     */
    var privateKey: PrivateKey? = null
    var publicKey: PublicKey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rsa)

        init()
    }

    // ---------- INIT -----------
    private fun init() {
        init_Toolbar(toolbarTask, getString(R.string.menu_4_2_1) + " Task")

        presenter = EncryptTaskPresenterAPI(this)
        btnCheckEncryptFlag.setOnClickListener {
            hide(edtFlag)
            showProgressBar(progress)
            getRSAFlag(presenter)
        }
    }

    override fun onGetLogs(response: JsonObject) {

        val flag = response.get("flag").asString.trim()
        // The flag is shown before any key work, so it appears even when key loading or decryption
        // fails.
        showData(flag, edtFlag)

        try {
            publicKey = readPublicKey("public.der")
            privateKey = readPrivateKey("private.der")
            // Decodes the untrimmed response value. A key that does not match the ciphertext fails
            // the OAEP check with BadPaddingException, which the catch below logs.
            val decrypted = String(decrypt(privateKey, Base64.decode(response.get("flag").asString, Base64.DEFAULT)))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(progress)
    }

    override fun onError(t: Throwable) {
        hide(edtFlag)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }


    // Reads an X.509 encoded public key from the assets
    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun readPublicKey(filename: String?): PublicKey {
        // A null filename throws NullPointerException here, before any asset is opened.
        val keyBytes = readFileBytes(filename!!)
        // X509EncodedKeySpec expects DER SubjectPublicKeyInfo bytes; PEM text in the asset would
        // make generatePublic throw InvalidKeySpecException.
        val spec = X509EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(spec)
    }

    // Reads a PKCS#8 encoded private key from the assets
    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun readPrivateKey(filename: String?): PrivateKey {
        val keyBytes = readFileBytes(filename!!)
        // PKCS8EncodedKeySpec needs DER PKCS#8 bytes; any other encoding makes generatePrivate
        // throw InvalidKeySpecException.
        val spec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePrivate(spec)
    }

    /**
     * Despite the nullable type, this either returns the whole asset's bytes or rethrows the
     * IOException after logging it.
     */
    private fun readFileBytes(filename: String): ByteArray? {
        try {
            val input: InputStream = assets.open(filename)
            val bytes: ByteArray = IOUtils.toByteArray(input)
            input.close()
            return bytes
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    /**
     * With OAEP over SHA-1, the plaintext can be at most the modulus size in bytes minus 42. For a
     * 2048-bit key that is 256 - 42 = 214 bytes; longer input throws IllegalBlockSizeException.
     */
    fun encrypt(key: PublicKey?, plaintext: ByteArray?): ByteArray {
        // Get an instance of the Cipher for RSA encryption/decryption
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        // Initialize the Cipher for encryption
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(plaintext)
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    /**
     * The ciphertext must be exactly as long as the modulus. A wrong private key or altered bytes
     * fail the padding check in doFinal with BadPaddingException.
     */
    fun decrypt(key: PrivateKey?, ciphertext: ByteArray?): ByteArray {
        // Get an instance of the Cipher for RSA encryption/decryption
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
        // Initialize the Cipher for decryption
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(ciphertext)
    }
}
