/*
 * Encrypts text with AES-GCM under a keystore alias. encryptText creates the key, encrypts the
 * text and stores the IV chosen by the cipher, which decryption needs later.
 */
package com.dorratra.androidsecurity.utils.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val TRANSFORMATION = "AES/GCM/NoPadding"

/**
 * Encrypts text with an AES key made under the alias in the AndroidKeyStore. The IV of the last
 * encryption is kept in iv, for KeystoreDecrypt.
 */
class KeystoreEncrypt {
    lateinit var iv: ByteArray
        private set

    fun encryptText(alias: String, textToEncrypt: String): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the cipher chooses one.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias))
        // Read iv after this call and before the next one, because the next call replaces it.
        iv = cipher.iv
        return cipher.doFinal(textToEncrypt.toByteArray(Charsets.UTF_8))
    }

    private fun getSecretKey(alias: String): SecretKey {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        // Each call generates a new key under the alias, so each ciphertext must be paired with
        // the key made by its own call.
        return keyGenerator.generateKey()
    }
}
