/*
 * Performs RSA encryption and decryption with OAEP padding (SHA-1, MGF1), passing ciphertext
 * around as Base64 text, and loads RSA keys from binary files in the app's assets. readPublicKey
 * and readPrivateKey both use readFileBytes to get the asset's bytes, wrap them in an X.509 or
 * PKCS#8 spec and hand that to KeyFactory; the resulting keys feed encrypt and decrypt. encrypt
 * turns a string into UTF-8 bytes and then Base64, and decrypt undoes both steps with the same
 * transformation string, so the two must be kept in step.
 */
package com.dorratra.androidsecurity.utils.enc

import android.content.Context
import android.util.Base64

import com.google.android.gms.common.util.IOUtils

import java.io.IOException
import java.io.InputStream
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

class GenerateRSA {

    companion object {

        @Throws(
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class,
            InvalidKeyException::class,
            IllegalBlockSizeException::class,
            BadPaddingException::class
        )
        fun encrypt(key: PublicKey?, plaintext: String?): String {

            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
            // A null plaintext throws here through the !!; the UTF-8 bytes must fit one RSA block,
            // which OAEP with SHA-1 limits to the key size in bytes minus 42, e.g. 214 bytes for a
            // 2048-bit key.
            val text = plaintext!!.encodeToByteArray()
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // Base64.DEFAULT inserts line breaks into long output; decrypt decodes with the same
            // flag, so the two remain compatible.
            return Base64.encodeToString(cipher.doFinal(text), Base64.DEFAULT)
        }

        /**
         * UTF-8 here matches encodeToByteArray in encrypt, so text survives the round trip.
         */
        val charset = Charset.forName("UTF-8")

        @Throws(
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class,
            InvalidKeyException::class,
            IllegalBlockSizeException::class,
            BadPaddingException::class
        )
        fun decrypt(key: PrivateKey?, ciphertext: String?): String {

            val text = Base64.decode(ciphertext, Base64.DEFAULT)
            val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            return String(cipher.doFinal(text), charset)
        }

        @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun readPublicKey(context: Context, filename: String?): PublicKey? {

            val publicBytes = readFileBytes(context, filename!!)
            // The asset must hold DER-encoded SubjectPublicKeyInfo bytes; PEM text fails in
            // generatePublic with InvalidKeySpecException.
            val keySpec = X509EncodedKeySpec(publicBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(keySpec)

        }
        @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        fun readPrivateKey(context: Context, filename: String?): PrivateKey? {
            val keyBytes: ByteArray? = readFileBytes(context, filename!!)
            // The private key asset must be PKCS#8 DER; a PKCS#1 or PEM file is rejected by
            // generatePrivate.
            val spec = PKCS8EncodedKeySpec(keyBytes)
            val kf = KeyFactory.getInstance("RSA")
            return kf.generatePrivate(spec)
        }

        /**
         * When the asset cannot be opened or read, the IOException is printed and passed on.
         */
        private fun readFileBytes(context: Context, filename: String): ByteArray? {
            var keyBytes: ByteArray? = null
            try {
                val keyIn: InputStream = context.getAssets().open(filename)
                keyBytes = IOUtils.toByteArray(keyIn)
                keyIn.close()
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
            return keyBytes
        }
    }
}
