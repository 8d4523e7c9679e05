/*
 * Reverses a Caesar-style shift: the Base64 input is decoded to text and each character except
 * spaces is moved down by key, with results below 32 wrapped back toward the top of printable
 * ASCII.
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
            for (i in 0..len) {
                ch = str[i]
                val shifted = ch.toInt() - key

                if (str[i] == ' ') {
                    strDecrypted += " "
                    continue
                }
                // With key 3, '!' (33) shifts to 30, which wraps to 126 - (32 - 30) = 124, the
                // character '|'.
                if (shifted < 32) {
                    strDecrypted += (126 - (32 - shifted)).toChar()
                } else {
                    strDecrypted += shifted.toChar()
                }
            }
            return strDecrypted
        }

    }
}
