package com.dorratra.androidsecurity

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorratra.androidsecurity.ui.activity.task.enc.CaesarCipherTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.AESActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.BlowfishActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.DESTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.PredictableInitializationVectorActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.RC4Activity
import com.dorratra.androidsecurity.ui.activity.task.encryption.RSAActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.ThreeDESActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.MD4HashActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.MD5HashActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.SHA1HashActivity
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import labserver.LabServers
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class CryptoTaskTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun up() = Lab.up()

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** Taps the screen's button and waits for the answer's toast. */
    private fun tap(a: Activity, button: Int) {
        ShadowToast.reset()
        a.findViewById<View>(button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
    }

    private fun cipherText(a: Activity): String {
        tap(a, R.id.btnCheckEncryptFlag)
        assertEquals("FLAG RECEIVED SUCCESSFULLY.", ShadowToast.getTextOfLatestToast())
        assertNotEquals(View.VISIBLE, a.findViewById<View>(R.id.progress).visibility)
        val field = a.findViewById<EditText>(R.id.edtFlag)
        assertEquals(View.VISIBLE, field.visibility)
        return field.text.toString()
    }

    @Test
    fun encryptionScreensShowCipherTextThatTheAppsKeyDecryptsToTheFlag() {
        val des = open(DESTaskActivity::class.java)
        assertEquals(Lab.flag("des"), des.decrypt(cipherText(des)))

        val des3 = open(ThreeDESActivity::class.java)
        val decrypt3 = ThreeDESActivity::class.java.getDeclaredMethod("decrypt", String::class.java, String::class.java)
            .apply { isAccessible = true }
        assertEquals(Lab.flag("3des"), decrypt3.invoke(des3, cipherText(des3), des3.getString(R.string._3des_enc_pass)))

        val rc4 = open(RC4Activity::class.java)
        assertEquals(Lab.flag("rc4"), String(rc4.decrypt(cipherText(rc4))!!))

        val blowfish = open(BlowfishActivity::class.java)
        assertEquals(Lab.flag("blowfish"), blowfish.decrypt(cipherText(blowfish)))

        val aes = open(AESActivity::class.java)
        assertEquals(Lab.flag("aes"), aes.decryptStrAndFromBase64(null, aes.getString(R.string.aes_enc_pass), cipherText(aes)))

        // The IV is the MD5 of an unknown 4-digit string: one of 0000..9999 gives the flag.
        val piv = open(PredictableInitializationVectorActivity::class.java)
        val pivText = cipherText(piv)
        assertTrue((0..9999).any {
            runCatching { piv.decryptStrAndFromBase64("%04d".format(it), piv.keyStr, pivText) }.getOrNull() == Lab.flag("piv")
        })

        val rsa = open(RSAActivity::class.java)
        val rsaText = cipherText(rsa)
        assertEquals(Lab.flag("rsa"), String(rsa.decrypt(rsa.readPrivateKey("private.der"), Base64.decode(rsaText, Base64.DEFAULT))))
    }

    @Test
    fun hashScreensShowTheTaskAndStoreEightHashesOfTheFlag() {
        DataBaseHandler(app).writableDatabase.close() // AndroidSecurity.db as the splash's first run makes it
        val screens = listOf(
            Triple(MD4HashActivity::class.java, "md4", "MD4"),
            Triple(MD5HashActivity::class.java, "md5", "MD5"),
            Triple(SHA1HashActivity::class.java, "sha1", "SHA1"))
        for ((type, code, table) in screens) {
            val a = open(type)
            tap(a, R.id.btnHashFlag)
            waitUntil { ShadowToast.shownToastCount() == 2 }
            assertEquals("HASH STORE SUCCESSFULLY!", ShadowToast.getTextOfLatestToast())
            val task = a.findViewById<TextView>(R.id.tvTask)
            assertEquals(View.VISIBLE, task.visibility)
            assertTrue(task.text.startsWith("YOUR TASK IS TO DE-HASH $table HASH AND CREATE FLAG FROM THE SQLITE DB.\n\nFLAG = HASH1"))
            assertNotEquals(View.VISIBLE, a.findViewById<View>(R.id.progress).visibility)

            val db = SQLiteDatabase.openDatabase(app.getDatabasePath("AndroidSecurity.db").path, null, SQLiteDatabase.OPEN_READONLY)
            val hashes = db.rawQuery("SELECT hash1, hash2, hash3, hash4, hash5, hash6, hash7, hash8 FROM $table", null).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                (0 until 8).map { c.getString(it) }
            }
            db.close()
            // De-hashed in order (each one a piece of the flag), the eight hashes give the flag.
            val digest = MessageDigest.getInstance(if (code == "sha1") "SHA-1" else code.uppercase(), BouncyCastleProvider())
            fun hex(s: String) = digest.digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
            val flag = Lab.flag(code)
            fun dehash(pos: Int, i: Int): Boolean = if (i == 8) pos == flag.length else
                (pos + 1..flag.length).any { end -> hex(flag.substring(pos, end)) == hashes[i] && dehash(end, i + 1) }
            assertTrue(table, dehash(0, 0))
        }
    }

    @Test
    fun eachHashScreenStoresItsRowWhenAnotherHashScreenMadeTheFile() {
        for (type in listOf(MD5HashActivity::class.java, SHA1HashActivity::class.java, MD4HashActivity::class.java)) {
            tap(open(type), R.id.btnHashFlag)
            waitUntil { ShadowToast.shownToastCount() == 2 }
            assertEquals(type.simpleName, "HASH STORE SUCCESSFULLY!", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun caesarOpensWithTheShiftAndTheShiftedFlag() {
        val a = open(CaesarCipherTaskActivity::class.java)
        waitUntil { a.findViewById<EditText>(R.id.etString).text.isNotEmpty() }
        val shift = a.findViewById<EditText>(R.id.etShift).text.toString().toInt()
        val shifted = a.findViewById<EditText>(R.id.etString).text.toString()
        assertNotEquals(Lab.flag("caesar"), shifted)
        val back = shifted.map { c ->
            when (c) {
                in 'a'..'z' -> 'a' + (c - 'a' - shift + 26) % 26
                in 'A'..'Z' -> 'A' + (c - 'A' - shift + 26) % 26
                else -> c
            }
        }.joinToString("")
        assertEquals(Lab.flag("caesar"), back)
        assertNotEquals(View.VISIBLE, a.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun serverDownShowsTheErrorToast() {
        val des = open(DESTaskActivity::class.java)
        val md5 = open(MD5HashActivity::class.java)
        LabServers.stop()
        try {
            tap(des, R.id.btnCheckEncryptFlag)
            assertEquals("SOMETHING WRONG!", ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, des.findViewById<View>(R.id.edtFlag).visibility)
            tap(md5, R.id.btnHashFlag)
            assertEquals("SOMETHING WRONG!", ShadowToast.getTextOfLatestToast())
            assertNotEquals(View.VISIBLE, md5.findViewById<View>(R.id.progress).visibility)
        } finally {
            LabServers.start()
        }
    }
}
