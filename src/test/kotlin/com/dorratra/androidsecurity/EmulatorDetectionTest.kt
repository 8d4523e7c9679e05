/*
 * Robolectric tests for the emulator-detection task screens. Each test follows the same pattern:
 * it records an earlier hit in MainApp.sharedPrefEmulatorDetection, launches the screen and sets
 * up the environment so the check fires. It reads the listing through details, then changes the
 * environment so the check stops firing and reads the flag through flag. The environment comes
 * from Robolectric shadows of TelephonyManager, Build fields, system properties and the package
 * manager, or from empty files made in the working directory. Both helpers click btnCheckEmulator,
 * and flag leaves the task finishing, so flag is the last call on a task in every test here.
 */
package com.dorratra.androidsecurity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.DebugFlagActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.DeviceIDsActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.FileBasedCheckingActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.HardwareSpecificationsActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.IPBasedCheckingActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.NetworkOperatorNamesActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.PackageNamesActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.QEMUDetectionActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.VirtualPhoneNumberActivity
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
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Emulator detection: each task screen lists what it still finds, or, with the check recorded at start
 * and no longer firing, fetches its flag from the lab server and opens the success screen. (The splash's
 * recording is tried in RootDetectionTest.)
 */
@RunWith(RobolectricTestRunner::class)
class EmulatorDetectionTest {
    @Before
    fun up() {
        // The phone permissions are granted on the shadowed application before any test launches a
        // screen, so they are in place when the telephony-based screens start.
        Lab.up()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS")
    }

    /**
     * Writes "00F" under the check's name plus "Str", e.g. record("DeviceIDs") sets DeviceIDsStr.
     * The splash test in RootDetectionTest shows a trailing F is what a start that found the check
     * appends. commit writes at once, so the value is present before the screen is launched.
     */
    private fun record(name: String) =
        MainApp.sharedPrefEmulatorDetection.edit().putString("${name}Str", "00F").commit()

    /**
     * Values set on this shadow are what the task reads when its button is next tapped, which is
     * why tests change them between details and flag.
     */
    private fun telephony(task: Activity): ShadowTelephonyManager =
        shadowOf(task.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    /** Taps the check button and returns what the screen lists; no flag is fetched. */
    private fun details(task: Activity): String {
        task.findViewById<View>(R.id.btnCheckEmulator).performClick()
        // Idling the main looper runs the work the click posted, so both the listing and any
        // started activity are visible before the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        // A started activity here would mean the check passed; details is only called while the
        // environment still triggers the check.
        assertNull(startedFrom(task))
        return task.findViewById<TextView>(R.id.tvDetails).text.toString()
    }

    /** Taps the check button and returns the flag the success screen is started with. */
    private fun flag(task: Activity): String {
        task.findViewById<View>(R.id.btnCheckEmulator).performClick()
        // Unlike details, the result does not appear after one idle, so this polls until some
        // activity has been started.
        waitUntil { shadowOf(task).peekNextStartedActivity() != null }
        val success = startedFrom(task)!!
        assertEquals(SuccessFlagActivity::class.java.name, success.component!!.className)
        // The task finishes itself when it hands over to the success screen, so nothing further is
        // tapped on it.
        assertTrue(task.isFinishing)
        return success.getStringExtra("flag")!!
    }

    /** A file named relative to the working directory, as the Andy/Nox/x86 lists name theirs. */
    private fun withFile(name: String, body: (File) -> Unit) {
        val file = File(name)
        // Refuses to run if the file is already there, since the finally block would otherwise
        // delete a file the test did not create.
        check(!file.exists()) { "$name already in the working directory" }
        // An empty file is enough; the tests here rely only on its existence.
        file.writeText("")
        try {
            body(file)
        } finally {
            // Runs even when body already deleted the file; File.delete then just returns false.
            file.delete()
        }
    }

    @Test
    fun virtualPhoneNumberListsTheNumberThenGivesFlag() {
        record("VirtualPhoneNumber")
        val task = launch<VirtualPhoneNumberActivity>()
        // This number makes the check list it: the expected text ends with the number and a
        // newline.
        telephony(task).setLine1Number("15555215554")
        assertEquals("${task.getString(R.string.virtual_phone_no)} DETECTED AS \n\n15555215554\n", details(task))
        // Any number other than the listed one passes the check, and with the "00F" record the
        // next tap yields the flag.
        telephony(task).setLine1Number("+33612345678")
        assertEquals(Lab.flag("vpn"), flag(task))
    }

    @Test
    fun deviceIdsListTheDefaultIdThenGiveFlag() {
        record("DeviceIDs")
        val task = launch<DeviceIDsActivity>()
        telephony(task).setSubscriberId("310260000000000")
        // With these two IDs only the device ID is listed, so the subscriber ID set above does not
        // appear in the output.
        telephony(task).setDeviceId("000000000000000")
        assertEquals("${task.getString(R.string.device_id)}:  detected as\n\n000000000000000\n", details(task))
        // Both IDs are replaced before the flag is fetched.
        telephony(task).setSubscriberId("208150123456789")
        telephony(task).setDeviceId("356938035643809")
        assertEquals(Lab.flag("did"), flag(task))
    }

    @Test
    fun hardwareSpecificationListsTheMatchThenGivesFlagOnARealDevice() {
        // Build fields are static finals, so they are written through reflection. Every field but
        // HARDWARE holds a value the listing below does not report. HARDWARE=goldfish is listed
        // twice, once plain and once with "(has)".
        mapOf("FINGERPRINT" to "google/oriole/oriole:14/UQ1A.240205.004/11269751:user/release-keys",
            "MODEL" to "Pixel 6", "MANUFACTURER" to "Google", "HARDWARE" to "goldfish", "PRODUCT" to "oriole",
            "BOARD" to "oriole", "BOOTLOADER" to "slider-1.3", "SERIAL" to "8A1X0ABCD", "BRAND" to "google",
            "ID" to "UQ1A.240205.004", "DEVICE" to "oriole", "USER" to "builder")
            .forEach { (field, value) -> ReflectionHelpers.setStaticField(Build::class.java, field, value) }
        record("HardwareSpecification")
        val task = launch<HardwareSpecificationsActivity>()
        assertEquals("${task.getString(R.string.hardware_spec)} DETECTED ON THIS LOCATION\n\n" +
            "HARDWARE: goldfish\nHARDWARE:(has) goldfish\n", details(task))
        // Changing HARDWARE alone removes the only match, so the next check finds nothing.
        ReflectionHelpers.setStaticField(Build::class.java, "HARDWARE", "oriole")
        assertEquals(Lab.flag("hws"), flag(task))
    }

    @Test
    fun qemuListsPropertiesAndX86FileThenGivesFlagOnceTheFileIsGone() {
        // Together with x86.prop in the working directory, these overridden properties give a
        // two-line listing: "QEMU properties" and then "x86.prop".
        mapOf("init.svc.qemud" to "running", "init.svc.qemu-props" to "stopped", "qemu.hw.mainkeys" to "0",
            "qemu.sf.lcd_density" to "420", "ro.kernel.qemu" to "1")
            .forEach { (name, value) -> ShadowSystemProperties.override(name, value) }
        record("QEMU")
        val task = launch<QEMUDetectionActivity>()
        withFile("x86.prop") { file ->
            assertEquals("${task.getString(R.string.qemu)} DETECTED AS \n\nQEMU properties\nx86.prop\n", details(task))
            // The properties stay overridden; deleting the file alone is enough for the next check
            // to give the flag.
            file.delete()
            assertEquals(Lab.flag("qemu"), flag(task))
        }
    }

    @Test
    fun fileBasedListsTheNoxFileThenGivesFlagOnceGone() {
        record("FileBased")
        val task = launch<FileBasedCheckingActivity>()
        withFile("fstab.nox") { file ->
            assertEquals("${task.getString(R.string.file_base)} DETECTED ON THIS LOCATION\n\n0. fstab.nox\n", details(task))
            file.delete()
            assertEquals(Lab.flag("fbc"), flag(task))
        }
    }

    @Test
    fun ipBasedListsThenGivesFlagWhenNetcfgShowsNoEmulatorIp() {
        // /system/bin/netcfg exists on no Linux host, so the check can only be tried as bypassed.
        val task = launch<IPBasedCheckingActivity>()
        // Only the prefix is compared, since whatever follows depends on the host.
        assertTrue(details(task).startsWith("${task.getString(R.string.ip)}DETECTED AS \n\n"))
        // The record is written after launch here and still counts, because it is committed before
        // the second click.
        record("IPBased")
        assertEquals(Lab.flag("ipc"), flag(task))
    }

    @Test
    fun packageNamesListTheEmulatorAppThenGiveFlagOnceRemoved() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // A PackageInfo holding only a package name is enough for the shadow package manager to
        // report the app as installed.
        pm.installPackage(PackageInfo().apply { packageName = "com.bluestacks" })
        record("PackageNamesBase")
        val task = launch<PackageNamesActivity>()
        // The listed package is followed by a space and then a newline.
        assertEquals("${task.getString(R.string.check_package_name)} DETECTED AS \n\ncom.bluestacks \n", details(task))
        pm.removePackage("com.bluestacks")
        assertEquals(Lab.flag("pna"), flag(task))
    }

    @Test
    fun debugFlagShowsDebuggableThenGivesFlagOnceNot() {
        // ro.debuggable of "1" is reported as "true" after the header.
        ShadowSystemProperties.override("ro.debuggable", "1")
        record("DebugFlag")
        val task = launch<DebugFlagActivity>()
        assertEquals("${task.getString(R.string.debug_flag)} detected as: \n\ntrue", details(task))
        ShadowSystemProperties.override("ro.debuggable", "0")
        assertEquals(Lab.flag("deb"), flag(task))
    }

    @Test
    fun networkOperatorListsAndroidThenGivesFlagForARealOperator() {
        record("NetworkOperator")
        val task = launch<NetworkOperatorNamesActivity>()
        // Set after launch, on the shadow of the launched task's telephony service.
        telephony(task).setNetworkOperatorName("Android")
        assertEquals("${task.getString(R.string.check_operator_name)} DETECTED \n\nAndroid\n", details(task))
        // A name other than "Android" lets the check pass with the recorded hit, so the flag is
        // fetched.
        telephony(task).setNetworkOperatorName("Orange F")
        assertEquals(Lab.flag("non"), flag(task))
    }
}
