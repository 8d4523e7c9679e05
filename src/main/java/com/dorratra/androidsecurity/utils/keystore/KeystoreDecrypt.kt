/*
 * Decrypts AES-GCM data with a key already held in the Android Keystore. The constructor loads the
 * keystore once, and each decryptData call looks up the key by alias.
 */
package com.dorratra.androidsecurity.utils.keystore

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val TRANSFORMATION = "AES/GCM/NoPadding"

/**
 * Decrypts data with the AES key kept under the alias in the AndroidKeyStore.
 */
class KeystoreDecrypt @Throws(
    CertificateException::class, NoSuchAlgorithmException::class, KeyStoreException::class, IOException::class
) constructor() {
    private val keyStore: KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE)

    init {
        keyStore.load(null)
    }

    fun decryptData(alias: String, encryptedData: ByteArray, encryptionIv: ByteArray): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The 128-bit tag length and the IV must match the encryption, for example
        // KeystoreEncrypt.iv. A wrong IV, a wrong key or altered data makes doFinal throw
        // AEADBadTagException.
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), GCMParameterSpec(128, encryptionIv))
        return String(cipher.doFinal(encryptedData), Charsets.UTF_8)
    }

    private fun getSecretKey(alias: String): SecretKey {
        // An unknown alias gives a null entry, so the cast throws.
        return (keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry).secretKey
    }
}
