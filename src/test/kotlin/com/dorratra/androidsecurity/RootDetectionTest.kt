/*
 * Robolectric tests for the root-detection task screens and for the splash's records in
 * MainApp.sharedPrefRootDetection and MainApp.sharedPrefEmulatorDetection. Each task test records
 * a hit under the check's name plus "Str" and launches the screen. It reads the listing through
 * details while the check fires, then changes the environment and reads the flag through flag,
 * which waits for the success screen and leaves the task finishing. packageTask runs the three
 * package-based checks with one body. environment lets the BusyBox test point PATH at a temporary
 * directory for that test only.
 */
package com.dorratra.androidsecurity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorratra.androidsecurity.ui.activity.SplashActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.BusyBoxBinaryTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.DangerousPropsTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.PotentiallyDangerousTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RWSystemTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RootCloakingTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RootManagementTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.SuBinaryTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.SuExistsTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.TestKeysTaskActivity
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.pm.PackageInfo
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.nio.file.Files

/**
 * Root detection: the splash records each check, and each task screen lists what it still finds or, once
 * the recorded check no longer fires, fetches its flag from the lab server and opens the success screen.
 * Checks that read the host (getprop, mount, `which su`, files under /system) can't fire on a Linux host,
 * so there the listing is tried with no recorded "F" and the flag with one.
 */
@RunWith(RobolectricTestRunner::class)
class RootDetectionTest {
    @Before
    fun up() = Lab.up()

    /**
     * Evaluated on each access, so it refers to the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun install(pkg: String) =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    /**
     * Defaults to "00F"; the splash test below shows how such strings grow.
     */
    private fun record(name: String, value: String = "00F") =
        MainApp.sharedPrefRootDetection.edit().putString("${name}Str", value).commit()

    /** Taps the check button and returns what the screen lists; no flag is fetched. */
    private fun details(task: Activity): String {
        task.findViewById<View>(R.id.btnCheRoot).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails if the click already led to a started activity, i.e. if the check had passed.
        assertNull(startedFrom(task))
        return task.findViewById<TextView>(R.id.tvDetails).text.toString()
    }

    /** Taps the check button and returns the flag the success screen is started with. */
    private fun flag(task: Activity): String {
        task.findViewById<View>(R.id.btnCheRoot).performClick()
        // The flag is not ready after one idle, so this polls until an activity has been started.
        waitUntil { shadowOf(task).peekNextStartedActivity() != null }
        val success = startedFrom(task)!!
        assertEquals(SuccessFlagActivity::class.java.name, success.component!!.className)
        // The task finishes when handing over, so flag is the last call made on it.
        assertTrue(task.isFinishing)
        return success.getStringExtra("flag")!!
    }

    /**
     * reified lets launch<T> start the given screen class. For root management the expected
     * listing is the title, the text " detected on this location", a blank line, then
     * "eu.chainfire.supersu \n". Removing the package makes the next tap give the flag.
     */
    private inline fun <reified T : Activity> packageTask(name: String, pkg: String, title: Int, code: String) {
        install(pkg)
        record(name)
        val task = launch<T>()
        assertEquals("${task.getString(title)} detected on this location\n\n$pkg \n", details(task))
        shadowOf(app.packageManager).removePackage(pkg)
        assertEquals(Lab.flag(code), flag(task))
    }

    @Test
    fun splashAppendsFoundOrNotToEachRecord() {
        // Two apps are installed before the first splash start, so the root-management and
        // emulator package checks find something.
        install("eu.chainfire.supersu")
        install("com.bluestacks")
        launch<SplashActivity>()
        val prefs = MainApp.sharedPrefRootDetection
        // Each splash start appends one character per check: "F" when found, "0" when not. Here
        // the two found checks end in F and the two with nothing found end in 0.
        assertEquals("00F", prefs.getString("RootManagementAppsStr", null))
        assertEquals("000", prefs.getString("PotentiallyDangerousAppsStr", null))
        assertEquals("00F", MainApp.sharedPrefEmulatorDetection.getString("PackageNamesBaseStr", null))
        assertEquals("000", MainApp.sharedPrefEmulatorDetection.getString("NetworkOperatorStr", null))

        // A later start after the app is gone appends "0" and keeps the earlier "F" that opens the task.
        shadowOf(app.packageManager).removePackage("eu.chainfire.supersu")
        launch<SplashActivity>()
        // The second start appends "0", giving "00F0".
        assertEquals("00F0", prefs.getString("RootManagementAppsStr", null))
    }

    @Test
    fun rootManagementListsTheAppThenGivesFlagOnceRemoved() =
        packageTask<RootManagementTaskActivity>("RootManagementApps", "eu.chainfire.supersu", R.string.root_management, "rma")

    @Test
    fun potentiallyDangerousListsTheAppThenGivesFlagOnceRemoved() =
        packageTask<PotentiallyDangerousTaskActivity>("PotentiallyDangerousApps", "com.chelpus.luckypatcher",
            R.string.potentially_dangerous, "pda")

    @Test
    fun rootCloakingListsTheAppThenGivesFlagOnceRemoved() =
        packageTask<RootCloakingTaskActivity>("RootCloakingApps", "com.devadvance.rootcloak", R.string.root_clocking, "rca")

    @Test
    fun testKeysShowsTheTagsThenGivesFlagOnReleaseKeys() {
        // ShadowBuild.setTags changes the tags the screen reads; "test-keys" is listed after the
        // header and "release-keys" passes.
        ShadowBuild.setTags("test-keys")
        record("TestKeys")
        val task = launch<TestKeysTaskActivity>()
        assertEquals("${task.getString(R.string.text_keys)} DETECTED \n\ntest-keys", details(task))
        ShadowBuild.setTags("release-keys")
        assertEquals(Lab.flag("tkey"), flag(task))
    }

    @Test
    fun busyBoxListsTheBinaryOnPathThenGivesFlagOnceGone() {
        val dir = Files.createTempDirectory("bin").toFile()
        // Only the file's presence under PATH is needed for the listing, which names its full
        // path.
        val busybox = File(dir, "busybox").apply { writeText("#!/bin/sh\n") }
        val env = environment()
        val path = env["PATH"]
        try {
            // PATH is replaced by the temporary directory alone, so only this busybox can be
            // found.
            env["PATH"] = dir.path
            record("BusyBoxBinary")
            val task = launch<BusyBoxBinaryTaskActivity>()
            assertEquals("${task.getString(R.string.busybox_binaries)} DETECTED ON FOLLOWING LOCATION\n\n${busybox.path}\n",
                details(task))
            busybox.delete()
            assertEquals(Lab.flag("bbb"), flag(task))
        } finally {
            // Restores PATH as it was, removing it if it was absent, even when an assertion fails.
            if (path == null) env.remove("PATH") else env["PATH"] = path
            dir.deleteRecursively()
        }
    }

    @Test
    fun dangerousPropsListsThenGivesFlagWhenGetpropShowsNone() {
        val task = launch<DangerousPropsTaskActivity>()
        // Only the prefix is compared, since whatever follows depends on the host.
        assertTrue(details(task).startsWith("${task.getString(R.string.dangerous_props)} detected on this location\n\n"))
        // The record comes after launch and still counts, because it is committed before the
        // second click.
        record("DangerousProps")
        assertEquals(Lab.flag("dpro"), flag(task))
    }

    @Test
    fun suBinaryListsPresentPathsOrGivesFlagWhenNone() {
        // The expected listing is built from whichever of these paths exist on the host, kept in
        // this order, each followed by a newline.
        val present = listOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su").filter { File(it).exists() }
        val listing = "${app.getString(R.string.su_binary)} detected on this location\n\n" +
            present.joinToString("") { "$it\n" }
        val task = launch<SuBinaryTaskActivity>()
        assertEquals(listing, details(task))
        // Recording a hit only gives the flag when none of the paths exists; otherwise the same
        // listing is expected again.
        record("SuBinary")
        // A host with /sbin/su (e.g. where /sbin is /usr/bin) still finds it.
        if (present.isEmpty()) assertEquals(Lab.flag("sub"), flag(task)) else assertEquals(listing, details(task))
    }

    @Test
    fun suExistsListsThenGivesFlagWhenWhichFindsNoSu() {
        val task = launch<SuExistsTaskActivity>()
        // Only the header is compared, since whatever follows depends on the host.
        assertTrue(details(task).startsWith("${task.getString(R.string.su_exists)} DETECTED ON THIS LOCATION\n\n"))
        record("SuExists")
        assertEquals(Lab.flag("sue"), flag(task))
    }

    @Test
    fun rwSystemListsThenGivesFlagWhenNoSystemPathIsMountedRw() {
        val task = launch<RWSystemTaskActivity>()
        // Only the header is compared, since whatever follows depends on the host.
        assertTrue(details(task).startsWith("${task.getString(R.string.rw_system)} detected on this location\n\n"))
        record("RWSystem")
        assertEquals(Lab.flag("rwf"), flag(task))
    }

    /** The JVM's environment as System.getenv reads it, writable, to set PATH as a user of this host would. */
    @Suppress("UNCHECKED_CAST")
    private fun environment(): MutableMap<String, String> {
        // Reads Unsafe's singleton through reflection. It then reads the field m of the
        // unmodifiable map returned by System.getenv, at that field's offset, which yields the map
        // underneath it. Changes to that map show in later System.getenv calls in this JVM. The
        // cast relies on System.getenv returning a Collections.UnmodifiableMap.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe")
            .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        val inner = Class.forName("java.util.Collections\$UnmodifiableMap").getDeclaredField("m")
        return unsafe.getObject(System.getenv(), unsafe.objectFieldOffset(inner)) as MutableMap<String, String>
    }
}
