package com.dorratra.androidsecurity.utils.emulatorDetection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.core.content.ContextCompat

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Emulator checks run by the splash. Each one does what the emulator task screen of the same name
 * does, so the result stored at start and the result the task screen finds agree. Checks that need
 * a permission the app has not been granted answer false.
 */
class EmulatorDetector(private val mContext: Context) {

    companion object {
        // Same lists as FileBasedCheckingActivity
        val GENY_FILES = arrayOf(
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/genymotion/wallpapers/genymotion.png",
            "/system/bin/genybaseband",
            "/system/vendor/bin/hw/android.hardware.health@2.0-service.genymotion"
        )
        val ANDY_FILES = arrayOf(
            "fstab.andy",
            "ueventd.andy.rc"
        )
        val NOX_FILES = arrayOf(
            "fstab.nox",
            "init.nox.rc",
            "ueventd.nox.rc"
        )
        val PIPES = arrayOf(
            "/dev/socket/qemud",
            "/dev/goldfish_pipe",
            "/dev/qemu_pipe"
        )

        // Init files of x86 emulator images, looked up like ANDY_FILES and NOX_FILES
        val X86_FILES = arrayOf(
            "ueventd.android_x86.rc",
            "x86.prop",
            "ueventd.ttVM_x86.rc",
            "init.ttVM_x86.rc",
            "fstab.ttVM_x86",
            "fstab.vbox86",
            "init.vbox86.rc",
            "ueventd.vbox86.rc"
        )

        // Same lists as VirtualPhoneNumberActivity and DeviceIDsActivity
        private val PHONE_NUMBERS = arrayOf(
            "15555215554", "15555215556", "15555215558", "15555215560",
            "15555215562", "15555215564", "15555215566", "15555215568",
            "15555215570", "15555215572", "15555215574", "15555215576",
            "15555215578", "15555215580", "15555215582", "15555215584"
        )
        private val IMSI_IDS = arrayOf("310260000000000")
        private val DEVICE_IDS = arrayOf(
            "000000000000000",
            "e2239f6cd68b796a",
            "358240051111110",
            "012345678912345"
        )

        // Same list as PackageNamesActivity
        private val PACKAGE_NAMES = arrayOf(
            "com.google.android.launcher.layouts.genymotion",
            "com.bluestacks", "com.bignox.app",
            "com.genymotion.genyd", "com.genymotion.systempatcher",
            "com.genymotion.tasklocker"
        )

        // Kernel driver names of the QEMU emulator boards
        private val QEMU_DRIVERS = arrayOf("goldfish", "ranchu")

        // QEMU system properties; a null seek_value means being set at all counts
        private val PROPERTIES = arrayOf(
            Property("init.svc.qemud", null),
            Property("init.svc.qemu-props", null),
            Property("qemu.hw.mainkeys", null),
            Property("qemu.sf.fake_camera", null),
            Property("qemu.sf.lcd_density", null),
            Property("ro.bootloader", "unknown"),
            Property("ro.bootmode", "unknown"),
            Property("ro.hardware", "goldfish"),
            Property("ro.kernel.android.qemud", null),
            Property("ro.kernel.qemu.gles", null),
            Property("ro.kernel.qemu", "1"),
            Property("ro.product.device", "generic"),
            Property("ro.product.model", "sdk"),
            Property("ro.product.name", "sdk"),
            Property("ro.serialno", null)
        )
        private const val MIN_PROPERTIES_THRESHOLD = 5

        private const val IP = "10.0.2.15"
        private const val IP1 = "10.0.2.16"
    }

    /**
     * True when the system image is a debuggable build (ro.debuggable is 1), as emulator images
     * are.
     */
    val isDebug: Boolean
        get() = getProp("ro.debuggable") == "1"

    // Same check as VirtualPhoneNumberActivity
    fun checkPhoneNumber(): Boolean {
        try {
            val phoneNumber = telephonyManager().line1Number
            for (unknownNumber in PHONE_NUMBERS) {
                if (unknownNumber.equals(phoneNumber, ignoreCase = true)) {
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    // Same check as DeviceIDsActivity
    fun checkImsi(): Boolean {
        try {
            val imsi = telephonyManager().subscriberId
            for (imsiID in IMSI_IDS) {
                if (imsiID.equals(imsi, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    // Same check as DeviceIDsActivity
    fun checkDeviceId(): Boolean {
        try {
            val deviceId = telephonyManager().deviceId
            for (deviceIdItem in DEVICE_IDS) {
                if (deviceIdItem.equals(deviceId, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    // Same check as HardwareSpecificationsActivity.checkHardwareSpecifications
    fun checkBasic(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.lowercase().contains("droid4x")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "vbox86"
                || Build.PRODUCT == "sdk"
                || Build.PRODUCT == "google_sdk"
                || Build.PRODUCT == "sdk_x86"
                || Build.PRODUCT == "vbox86p"
                || Build.BOARD.lowercase().contains("nox")
                || Build.BOOTLOADER.lowercase().contains("nox")
                || Build.HARDWARE.lowercase().contains("nox")
                || Build.PRODUCT.lowercase().contains("nox")
                || Build.SERIAL.lowercase().contains("nox")
                || Build.BRAND.lowercase().contains("generic")
                || Build.ID.lowercase().contains("frf91")
                || Build.HARDWARE.lowercase().contains("goldfish")
                || Build.DEVICE.lowercase().contains("generic")
                || Build.FINGERPRINT.lowercase().contains("generic")
                || Build.SERIAL.lowercase().contains("null")
                || Build.USER.lowercase().contains("android-build")
                || Build.BOARD.lowercase().contains("unknown"))
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
    }

    /**
     * True when /proc/tty/drivers or /proc/cpuinfo names a QEMU board driver (goldfish, ranchu).
     */
    fun checkQEmuDrivers(): Boolean {
        for (drivers in arrayOf(File("/proc/tty/drivers"), File("/proc/cpuinfo"))) {
            if (drivers.exists() && drivers.canRead()) {
                val data = ByteArray(1024)
                try {
                    val inputStream: InputStream = FileInputStream(drivers)
                    val count = inputStream.read(data)
                    inputStream.close()
                    if (count <= 0) continue
                    val driverData = String(data, 0, count)
                    for (knownQemuDriver in QEMU_DRIVERS) {
                        if (driverData.contains(knownQemuDriver)) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return false
    }

    /**
     * True when at least MIN_PROPERTIES_THRESHOLD of the QEMU properties are set (or hold their
     * sought value). An unset property reads as empty and does not count.
     */
    fun checkQEmuProps(): Boolean {
        var foundProps = 0
        for (property in PROPERTIES) {
            val propertyValue = getProp(property.name)
            if (propertyValue.isNullOrEmpty()) continue
            if (property.seek_value == null || propertyValue.contains(property.seek_value!!)) {
                foundProps++
            }
        }
        return foundProps >= MIN_PROPERTIES_THRESHOLD
    }

    // Same check as FileBasedCheckingActivity
    fun checkFiles(targets: Array<String>, type: String): Boolean {
        for (pathItem in targets) {
            if (File(pathItem).exists()) return true
        }
        return false
    }

    // Same check as IPBasedCheckingActivity
    fun checkIp(): Boolean {
        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.INTERNET
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val echoOut = StringBuilder()
            try {
                val processBuilder = ProcessBuilder("/system/bin/netcfg")
                processBuilder.directory(File("/system/bin/"))
                processBuilder.redirectErrorStream(true)
                val process: Process = processBuilder.start()
                val inputStream: InputStream = process.inputStream
                val buffer = ByteArray(1024)
                var count = inputStream.read(buffer)
                while (count != -1) {
                    echoOut.append(String(buffer, 0, count, Charsets.UTF_8))
                    count = inputStream.read(buffer)
                }
                inputStream.close()
            } catch (e: Exception) {
            }
            val data: String = echoOut.toString()
            if (TextUtils.isEmpty(data)) {
                return false
            }
            for (line in data.split("\n")) {
                if ((line.contains("wlan0") || line.contains("tunl0") || line.contains("eth0"))
                    && (line.contains(IP) || line.contains(IP1))
                ) {
                    return true
                }
            }
        }
        return false
    }

    // Same check as PackageNamesActivity
    fun checkPackageNameDetect(context: Context): Boolean {
        val pm = context.packageManager
        var installed = false
        for (packageName in PACKAGE_NAMES) {
            try {
                pm.getPackageInfo(packageName, 0)
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return installed
    }

    // Same check as NetworkOperatorNamesActivity
    fun checkOperatorNameAndroid(): Boolean {
        return try {
            telephonyManager().networkOperatorName.equals("android", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    private fun telephonyManager(): TelephonyManager {
        return mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    // android.os.SystemProperties is hidden, so it is read by reflection; a failure gives null
    private fun getProp(name: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            systemProperties.getMethod("get", String::class.java).invoke(null, name) as String?
        } catch (e: Exception) {
            null
        }
    }
}
