/*
 * Runs the app under Robolectric the way a user launch does. The lab setup comes first, then the
 * splash screen starts and the root and emulator results it recorded in preferences are printed.
 * The main looper is then advanced, the home screen is built from the intent the splash started,
 * and its toolbar title, loaded page and drawer menu are printed.
 */
package com.dorratra.androidsecurity

import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The README's run command (mvn test -Dtest=AppRun): starts the app as its user does and prints the home screen. */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        Lab.up()
        val splash = launch<SplashActivity>()
        println("Splash: " + splash.getString(R.string.app_name) + ", checks recorded: root " +
            MainApp.sharedPrefRootDetection.all.filterKeys { it.endsWith("Str") } + ", emulator " +
            MainApp.sharedPrefEmulatorDetection.all.filterKeys { it.endsWith("Str") })
        // Advancing the main looper by three seconds lets work that the splash posted with a delay
        // run before its started intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // HomeActivity is built from the intent that startedFrom returns for the splash, so it
        // sees whatever extras that intent carries.
        val home = Robolectric.buildActivity(HomeActivity::class.java, startedFrom(splash)).setup().get()
        println("Home: " + home.findViewById<Toolbar>(R.id.toolbar).title)
        println("Page: " + shadowOf(home.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        println("Menu:")
        for (group in home.headerList) {
            println("  " + group.menuName)
            // A header with no map entry prints with nothing under it; entries with hasTask are
            // marked [Task].
            home.childList[group]?.forEach { println("    - " + it.menuName + if (it.hasTask) " [Task]" else "") }
        }
    }
}
