package com.dorratra.androidsecurity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidkeystore.AndroidKeyStoreProvider
import labserver.LabServers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What every test shares: the stand-in servers and keystore, and waiting for the app's answers on the main looper. */
object Lab {
    fun up() {
        LabServers.start()
        AndroidKeyStoreProvider.install()
    }

    fun flag(code: String): String = LabServers.loadFlags().getValue(code)
}

/** Runs the main looper until [done] holds (network answers arrive on other threads). */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

inline fun <reified T : Activity> launch(intent: Intent? = null): T =
    (if (intent == null) Robolectric.buildActivity(T::class.java) else Robolectric.buildActivity(T::class.java, intent))
        .setup().get()

/** Clicks [id] on [a] with no toast yet, and runs what the click posted to the main looper. */
fun tap(a: Activity, id: Int) {
    ShadowToast.reset()
    a.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The newest toast's text, once one shows. */
fun toast(): String {
    waitUntil { ShadowToast.getTextOfLatestToast() != null }
    return ShadowToast.getTextOfLatestToast()
}

/** The message of the newest dialog, once one shows. */
fun dialogText(): String {
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    return dialog.findViewById<TextView>(android.R.id.message).text.toString()
}

/** The activity that [from] started last. */
fun startedFrom(from: Activity): Intent? = shadowOf(from).nextStartedActivity
