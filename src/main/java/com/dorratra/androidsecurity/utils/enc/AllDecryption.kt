/*
 * Decodes a Base64 string and reverses a fixed Caesar shift over the printable ASCII range,
 * leaving spaces unchanged.
 */
package com.dorratra.androidsecurity.utils.enc

import java.util.Base64

class AllDecryption {

    companion object {

        fun cipherDecryption(message: String, key: Int): String {

            val decodeBytes: ByteArray =
                Base64.getDecoder().decode(message)

            val str = String(decodeBytes)
            var ch: Char
            var strDecrypted: String = ""
            val len = str.length -1
            // Each character moves down by key; a result below 32 wraps to the top, e.g. key 3
            // turns '!' (33) into 30, then 126 - 2 = 124.
            for (i in 0..len) {
                ch = str[i]
                val jkl = ch.toInt() - key

                if (str[i] == ' ') {
                    strDecrypted += " "
                    continue
                }
                if (jkl < 32) {
                    strDecrypted += (126 - (32 - jkl)).toChar()
                } else {
                    strDecrypted += jkl.toChar()
                }
            }
            return strDecrypted
        }

    }
}
