/*
 * Produces a short lowercase MD5 hex fingerprint of a string, or an empty string if hashing fails.
 */
package com.dorratra.androidsecurity.utils.enc

import java.security.MessageDigest

class AllEncryption {

    companion object {

        fun md1337(toEncrypt: String): String {

            val MD5 = "md5"
            return try {
                val md = MessageDigest.getInstance(MD5)
                val messageDigest: ByteArray =
                    md.apply { update(toEncrypt.toByteArray()) }.digest()
                val hexString = StringBuilder()
                // Each digest byte becomes two uppercase hex digits, so the 16-byte MD5 yields 32
                // characters.
                messageDigest.indices.forEach {
                    val hex = String.format("%02X", messageDigest[it])
                    hexString.append(hex)
                }
                // Only the first 10 hex characters are kept, which is 40 bits of the digest.
                hexString.toString().lowercase()
                    .substring(0, 10)
            } catch (ex: Exception) {
                ""
            }
        }

    }
}
