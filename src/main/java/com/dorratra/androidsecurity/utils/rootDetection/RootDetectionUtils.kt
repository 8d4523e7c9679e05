package com.dorratra.androidsecurity.utils.rootDetection

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import java.util.Scanner

/**
 * Root checks run by the splash. Each one does what the task screen of the same name does, so the
 * result stored at start and the result the task screen finds agree.
 */
object RootDetectionUtils {

    // Known package names of root management apps
    private val knownRootAppsPackages = arrayOf(
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.topjohnwu.magisk"
    )

    // Known package names of apps that need root or patch other apps
    private val knownDangerousAppsPackages = arrayOf(
        "com.koushikdutta.rommanager",
        "com.koushikdutta.rommanager.license",
        "com.dimonvideo.luckypatcher",
        "com.chelpus.lackypatch",
        "com.ramdroid.appquarantine",
        "com.ramdroid.appquarantinepro",
        "com.android.vending.billing.InAppBillingService.COIN",
        "com.chelpus.luckypatcher"
    )

    // Same list as RootCloakingTaskActivity
    private val knownRootCloakingPackages = arrayOf(
        "com.devadvance.rootcloak",
        "com.devadvance.rootcloakplus",
        "de.robv.android.xposed.installer",
        "com.saurik.substrate",
        "com.zachspong.temprootremovejb",
        "com.amphoras.hidemyroot",
        "com.amphoras.hidemyrootadfree",
        "com.formyhm.hiderootPremium",
        "com.formyhm.hideroot",
        "com.topjohnwu.magisk"
    )

    // Process names of root daemons
    private val knownRootDaemons = arrayOf("daemonsu", "magiskd")

    fun checkFlagRootManagementApps(mContext: Context): Boolean {
        return isAnyPackageFromListInstalled(mContext, knownRootAppsPackages.asList())
    }

    fun getRootManagementApps(mContext: Context): String {
        return getInstalledPackages(mContext, knownRootAppsPackages.asList())
    }

    fun checkFlagPotentialDangerousApps(mContext: Context): Boolean {
        return isAnyPackageFromListInstalled(mContext, knownDangerousAppsPackages.asList())
    }

    fun getPotentialDangerousApps(mContext: Context): String {
        return getInstalledPackages(mContext, knownDangerousAppsPackages.asList())
    }

    // Same check as RootCloakingTaskActivity.checkFlagRootClockingApps
    fun checkFlagRootClockingApps(mContext: Context): Boolean {
        return isAnyPackageFromListInstalled(mContext, knownRootCloakingPackages.asList())
                || (RootBeerNative().wasNativeLibraryLoaded() && !checkForNativeLibraryReadAccess())
    }

    private fun checkForNativeLibraryReadAccess(): Boolean {
        return try {
            RootBeerNative().setLogDebugMessages(true)
            true
        } catch (ex: UnsatisfiedLinkError) {
            false
        }
    }

    private fun isAnyPackageFromListInstalled(mContext: Context, appList: List<String>): Boolean {
        return getInstalledPackages(mContext, appList).isNotEmpty()
    }

    // One "pkg \n" line per installed package, as RootCloakingTaskActivity lists them
    private fun getInstalledPackages(mContext: Context, appList: List<String>): String {
        var strAppend = ""
        val pm: PackageManager = mContext.packageManager
        for (appPackageName in appList) {
            try {
                pm.getPackageInfo(appPackageName, 0)
                strAppend += "$appPackageName \n"
            } catch (ex: PackageManager.NameNotFoundException) {
            }
        }
        return strAppend
    }

    // Same check as TestKeysTaskActivity
    fun checkFlagTestKeys(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    // Same check as DangerousPropsTaskActivity: ro.debuggable [1] or ro.secure [0] in getprop
    fun checkFlagDangerousProps(): Boolean {
        return dangerousPropsList().isNotEmpty()
    }

    /**
     * The getprop lines that make checkFlagDangerousProps true, one per line.
     */
    fun dangerousPropsList(): String {
        val dangerousProps = HashMap<String, String>()
        dangerousProps["ro.debuggable"] = "1"
        dangerousProps["ro.secure"] = "0"

        val lines = propsReader() ?: return ""
        var strAppend = ""
        for (line in lines) {
            for (key in dangerousProps.keys) {
                if (line.contains(key) && line.contains("[" + dangerousProps[key] + "]")) {
                    strAppend += "$line\n"
                }
            }
        }
        return strAppend
    }

    private fun propsReader(): Array<String>? {
        try {
            val inputstream = Runtime.getRuntime().exec("getprop").inputStream
            return Scanner(inputstream).useDelimiter("\\A").next().split("\n").toTypedArray()
        } catch (e: IOException) {
        } catch (e: NoSuchElementException) {
        }
        return null
    }

    // Same directories as BusyBoxBinaryTaskActivity
    private val busyboxPaths = arrayOf(
        "/data/local/",
        "/data/local/bin/",
        "/data/local/xbin/",
        "/sbin/", "/su/bin/",
        "/system/bin/",
        "/system/bin/.ext/",
        "/system/bin/failsafe/",
        "/system/sd/xbin/",
        "/system/usr/we-need-root/",
        "/system/xbin/",
        "/cache/",
        "/data/",
        "/dev/"
    )

    fun checkFlagBusyBoxBinaries(): Boolean {
        return getBusyBoxBinaries().isNotEmpty()
    }

    /**
     * Every busybox found in the fixed directories or on PATH, one path per line.
     */
    fun getBusyBoxBinaries(): String {
        var strAppend = ""
        for (path in getPaths()) {
            val file = File(path, "busybox")
            if (file.exists()) {
                strAppend += "${file.path}\n"
            }
        }
        return strAppend
    }

    // The fixed directories plus every PATH entry not already listed, each ending with "/"
    private fun getPaths(): Array<String> {
        val paths: MutableList<String> = ArrayList(listOf(*busyboxPaths))
        val pathVar = System.getenv("PATH")
        if (pathVar == null || pathVar == "") {
            return paths.toTypedArray()
        }
        for (path in pathVar.split(":")) {
            val p = if (!path.endsWith("/")) "$path/" else path
            if (!paths.contains(p)) {
                paths.add(p)
            }
        }
        return paths.toTypedArray()
    }

    // Same list as SuBinaryTaskActivity
    fun checkFlagSUBinaries(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su", "/su/bin/su"
        )
        for (path in paths) {
            if (File(path).exists()) {
                return true
            }
        }
        return false
    }

    // Same check as SuExistsTaskActivity: any output line from `which su`
    fun checkFlagSUExists(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
        } catch (e: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }

    private val pathsThatShouldNotBeWritable =
        arrayOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

    // Same parsing as RWSystemTaskActivity.checkFlagRWSystems
    fun checkFlagRWSystems(): Boolean {
        val mountLines = mountReader()
        val sdkVersion = Build.VERSION.SDK_INT
        for (line in mountLines) {
            val args = line.split(" ").toTypedArray()
            if (sdkVersion <= 23 && args.size < 4 || sdkVersion > 23 && args.size < 6) {
                continue
            }
            val mountPoint = if (sdkVersion > 23) args[2] else args[1]
            var mountOptions = if (sdkVersion > 23) args[5] else args[3]
            for (pathToCheck in pathsThatShouldNotBeWritable) {
                if (mountPoint.equals(pathToCheck, ignoreCase = true)) {
                    if (sdkVersion > 23) {
                        mountOptions = mountOptions.replace("(", "").replace(")", "")
                    }
                    for (option in mountOptions.split(",")) {
                        if (option.equals("rw", ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun mountReader(): Array<String> {
        try {
            val input = Runtime.getRuntime().exec("mount").inputStream ?: return emptyArray()
            return Scanner(input).useDelimiter("\\A").next().split("\n").toTypedArray()
        } catch (ex: IOException) {
        } catch (ex: NoSuchElementException) {
        }
        return emptyArray()
    }

    /**
     * True when a root daemon (daemonsu of SuperSU, magiskd of Magisk) is among the running
     * processes that ActivityManager reports.
     */
    fun checkRunningProcesses(mContext: Context): Boolean {
        val manager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses ?: return false
        for (process in processes) {
            for (daemon in knownRootDaemons) {
                if (process.processName != null && process.processName.contains(daemon)) {
                    return true
                }
            }
        }
        return false
    }
}
