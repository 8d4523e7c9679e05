/*
 * Groups stateless helpers in a companion object, so callers use them as AppUtils.method(...)
 * without an instance. Three builders show non-cancelable AlertDialogs, and the two flag dialogs
 * send their Copy Flag button through setClipboard and then show a long toast. Other helpers
 * produce random strings and four-digit codes, check connectivity, build a header map holding a
 * hex MD5 digest, and turn hex text into characters. The SecureRandom in RANDOM is the one object
 * shared across calls.
 */
package com.dorratra.androidsecurity.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.ClipboardManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.dorratra.androidsecurity.R

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Random

class AppUtils {
    companion object {
        /**
         * characters used by generateRandomString
         */
        private const val ALPHABET = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm"
        /**
         * Created once for the class and reused by every generateRandomString call.
         */
        private val RANDOM: Random = SecureRandom()

        fun showFlagAndTextDialog(context: Context, mFlag: String, other: String) {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(R.string.app_name)
            // The caller's text comes first, then a blank line, then the flag on its own
            // paragraph.
            dialogBuilder.setMessage("$other \n\nYour flag is:\n\n$mFlag")
            dialogBuilder.setPositiveButton("Okay") { dialog, _ ->
                dialog.dismiss()
            }
            // Copies the flag before dismissing, so the toast confirms a copy that has already
            // happened.
            dialogBuilder.setNeutralButton("Copy Flag") { dialog, _ ->
                setClipboard(context, mFlag)
                Toast.makeText(context, "Flag copied successfully.", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
            val alertDialog = dialogBuilder.create()
            // Back presses and outside touches do not close the dialog, so the user must press one
            // of its buttons.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }

        fun showFlagDialog(context: Context, mFlag: String) {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(R.string.app_name)
            dialogBuilder.setMessage("Your flag is:\n\n$mFlag")
            dialogBuilder.setPositiveButton("Okay") { dialog, _ ->
                dialog.dismiss()
            }
            dialogBuilder.setNeutralButton("Copy Flag") { dialog, _ ->
                setClipboard(context, mFlag)
                Toast.makeText(context, "Flag copied successfully.", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
            val alertDialog = dialogBuilder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
        }

        /**
         * Each character is drawn independently from the 62-character ALPHABET, so a length of 0
         * returns an empty string.
         */
        fun generateRandomString(length: Int): String {
            val buffer = StringBuffer(length)
            for (i in 0 until length) {
                // nextInt(62) yields 0 to 61, which always indexes inside ALPHABET.
                buffer.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)])
            }
            return buffer.toString()
        }

        fun showAlertDialog(context: Context, title: String, msg: String) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder.setMessage(msg)
            alertDialogBuilder.setPositiveButton("Got it") { dialog, _ ->
                dialog.dismiss()
            }
            val alertDialogADSetting = alertDialogBuilder.create()
            alertDialogADSetting.setCancelable(false)
            alertDialogADSetting.show()
        }

        fun generatePass(): String {
            val random = Random()
            // nextInt(10000) yields 0 to 9999 and %04d left-pads with zeros, so 42 becomes "0042"
            // and the result always has four digits.
            return String.format("%04d", random.nextInt(10000))
        }

        /**
         * to check the internet connectivity
         */
        @SuppressLint("MissingPermission")
        fun isOnline(activity: Activity?): Boolean {
            // A null activity makes the !! throw a NullPointerException.
            val connMgr = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connMgr.isActiveNetworkMetered
            val networkInfo: NetworkInfo? = connMgr.activeNetworkInfo
            // Returns false when there is no active network, and true only when the active network
            // reports that it is connected.
            return networkInfo != null && networkInfo.isConnected
        }

        /**
         * to copy text into clipboard
         */
        fun setClipboard(context: Context, text: String) {
            // Below Honeycomb the older android.text.ClipboardManager takes plain text directly;
            // newer versions wrap the text in a ClipData labelled "Copied Text".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = text
            } else {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText("Copied Text", text)
                clipboard.setPrimaryClip(clip)
            }
        }

        /**
         * to display the temporary information
         */
        fun showToast(context: Context, msg: String) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * Hashes pass with MD5, writes the digest as lowercase hex under the key "CRED", and
         * returns the result as a single-entry map.
         */
        fun htmlHeader(pass: String): Map<String, String> {
            /* MD5 executor to create hash for password */
            var CRED: String? = null
            try {
                val digest = MessageDigest.getInstance("MD5")
                digest.update(pass.toByteArray())
                // BigInteger(1, ...) reads the 16 digest bytes as a positive number, and
                // toString(16) drops leading zeros, so a digest starting with byte 0x0a gives 31
                // hex characters.
                CRED = BigInteger(1, digest.digest()).toString(16)
                // Prefixes zeros until the hex string is 32 characters long, one character for
                // each of the 16 bytes' 32 nibbles.
                while (CRED!!.length < 32) {
                    CRED = "0$CRED"
                }
            } catch (e: NoSuchAlgorithmException) {
                // If MD5 is unavailable, CRED stays null and the header value becomes the string
                // "null".
                e.printStackTrace()
            }

            /* pass the password hash as the CRED header */
            val extra_headers: MutableMap<String, String> = HashMap()
            extra_headers["CRED"] = CRED.toString()
            return extra_headers
        }

        /**
         * Parses the input two characters at a time as base-16 and appends the character with that
         * code, so "4869" gives 0x48 = 72 'H' and 0x69 = 105 'i', making "Hi". A pair that is not
         * hex throws NumberFormatException.
         */
        fun hexToAscii(data: String): String {
            var index = 0
            val HexToAscii = StringBuilder("")
            while (index < data.length) {
                val seg_hex = data.substring(index, index + 2)
                val decimal = seg_hex.toInt(16)
                HexToAscii.append(decimal.toChar())
                index += 2
            }
            return HexToAscii.toString()
        }
    }
}
