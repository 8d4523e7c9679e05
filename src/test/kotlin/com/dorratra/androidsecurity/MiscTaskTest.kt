package com.dorratra.androidsecurity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.dorratra.androidsecurity.ui.activity.SplashActivity
import com.dorratra.androidsecurity.ui.activity.task.anti_debugging.IsDebuggerActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.HardcodedSecretTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.NativeFunTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.ObfuscatorActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.PackersActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.RpathTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor1Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor2Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor3Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor4Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor5Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor6Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor7Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.QRCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MiscTaskTest {
    @Before
    fun up() = Lab.up()

    /** The newest dialog's message; the dialog is then closed, so that the next one can be awaited. */
    private fun dialog(): String = dialogText().also { ShadowDialog.getLatestDialog().dismiss() }

    /** Wrong credentials are refused; the right ones show the flag of [code]. */
    private fun backdoor(a: Activity, user: String, pass: String, code: String) {
        a.findViewById<EditText>(R.id.edtUserName).setText(user)
        a.findViewById<EditText>(R.id.edtPassword).setText("wrong")
        tap(a, R.id.btnLogin)
        assertEquals("PLEASE ENTER VALID DATA!", toast().uppercase())
        a.findViewById<EditText>(R.id.edtPassword).setText(pass)
        tap(a, R.id.btnLogin)
        assertEquals("Your flag is:\n\n" + Lab.flag(code), dialog())
    }

    @Test
    fun backdoorsOneToFiveGiveFlagForTheirCredentials() {
        // The splash stores the generated credentials of backdoors 2-4; the user digs them out of the app's data.
        launch<SplashActivity>()
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("AndroidSecurity", Context.MODE_PRIVATE)
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("AndroidSecurity.db").path, null, SQLiteDatabase.OPEN_READONLY)
        val row = db.rawQuery("SELECT * FROM Backdoor3Flags", null).use { it.moveToLast(); it.getString(1) to it.getString(2) }
        db.close()
        fun file(name: String) = File(app.filesDir, name).readText()

        backdoor(launch<Backdoor1Activity>(), "T35TUs3R", "Pa55W0rD123", "bd1")
        backdoor(launch<Backdoor2Activity>(), prefs.getString("Backdoor2_user", null)!!, prefs.getString("Backdoor2_pass", null)!!, "back2")
        backdoor(launch<Backdoor3Activity>(), row.first, row.second, "bdoor3")
        backdoor(launch<Backdoor4Activity>(), file("secret_user.pwd"), file("secret_pass.pwd"), "bado4")
        backdoor(launch<Backdoor5Activity>(), app.getString(R.string.Ustr), app.getString(R.string.Pstr), "bdd5")
    }

    /** Empty PIN asks for one; a wrong PIN shows the server's refusal under the title; the right PIN the flag. */
    private fun nativeBackdoor(a: Activity, title: String, pin: String, code: String) {
        tap(a, R.id.btnLogin)
        assertEquals("PLEASE ENTER PIN.", toast())
        a.findViewById<EditText>(R.id.edtPIN).setText("0000")
        tap(a, R.id.btnLogin)
        val refusal = dialog()
        assertTrue(refusal, refusal.startsWith("$title \n\nYour flag is:\n\n"))
        assertFalse(refusal.contains(Lab.flag(code)))
        a.findViewById<EditText>(R.id.edtPIN).setText(pin)
        tap(a, R.id.btnLogin)
        assertEquals("Your flag is:\n\n" + Lab.flag(code), dialogText())
        // "Copy Flag" copies the flag itself.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals(Lab.flag(code), clip)
    }

    @Test
    fun backdoorsSixAndSevenCheckThePinInTheirNativeLibrary() {
        val six = launch<Backdoor6Activity>()
        nativeBackdoor(six, six.getString(R.string.backdoor6) + " Task", "4863", "bd6")
        val seven = launch<Backdoor7Activity>()
        nativeBackdoor(seven, seven.getString(R.string.backdoor7) + " Task", "7291", "bd7")
    }

    @Test
    fun qrCodeLoadsTheImageFromTheLabsImageHost() {
        val qr = launch<QRCodeActivity>()
        waitUntil { qr.findViewById<ImageView>(R.id.ivQRCode).drawable != null }
    }

    @Test
    fun binaryTasksShowTheNativeAnswersAndOpen() {
        for ((a, lib) in listOf(launch<RpathTaskActivity>() to "libRPATH.so",
            launch<HardcodedSecretTaskActivity>() to "libhardcodedsecret.so",
            launch<NativeFunTaskActivity>() to "libnativefuncall.so")) {
            tap(a, R.id.btnBinary)
            assertTrue(dialog().startsWith("Hello from $lib!"))
        }
        // What the RPATH and hard-coded secret tasks ask the user to find is inside the built libraries.
        val dir = System.getProperty("java.library.path").split(File.pathSeparator).map(::File).first { File(it, "libRPATH.so").exists() }
        for (lib in listOf("libRPATH.so", "libhardcodedsecret.so")) {
            assertTrue(lib, File(dir, lib).readBytes().toString(Charsets.ISO_8859_1).contains("flag{"))
        }
        assertFalse(launch<PackersActivity>().isFinishing)
        assertFalse(launch<ObfuscatorActivity>().isFinishing)
    }

    @Test
    fun isDebuggerWithoutDebuggerAsksToAttachOne() {
        val screen = launch<IsDebuggerActivity>()
        tap(screen, R.id.btnCheckDebugger)
        assertEquals("DEBUGGER IS NOT CONNECTED!! PLEASE ATTACH DEBUGGER TO GET A FLAG.", dialogText())
    }
}
