/*
 * Checks whether a device shows signs of root-hiding tools and, based on that and a saved
 * preference, either requests a flag or lists what was found. The check combines a lookup of a
 * fixed list of package names through PackageManager with a probe of the RootBeerNative library.
 * Only a click that finds nothing while the preference holds an "F" builds a RootTaskPresenterAPI
 * and asks for the "rca" flag. The presenter answers through onGetLogs or onError and is disposed
 * in onDestroy if it was ever created.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterCallback
import com.dorratra.androidsecurity.utils.enc.AllDecryption
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.rootDetection.RootBeerNative

import kotlinx.android.synthetic.main.activity_root_detection_task.*

import java.util.ArrayList

class RootCloakingTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    private lateinit var presenter: RootTaskPresenterAPI
    var comment0: String = "FIND ROOT CLOCKING APPS"
    var comment1: String = ""
    var comment2: String = "Solution Hint : https://solutions.example/learning-frida/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init() {
        toolbarTask.title = "${getString(R.string.root_clocking)} Task"
        toolbarTask.setNavigationOnClickListener { finish() }
        btnCheRoot.setOnClickListener {
            // root flag check from shared preferences
            val rootCloakingAppsStr = MainApp.sharedPrefRootDetection.getString("RootCloakingAppsStr","00")
            val isFoundRootCloakingApps = checkFlagRootClockingApps(this)
            if(rootCloakingAppsStr!!.contains("F") && isFoundRootCloakingApps == false){
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("rca")
            }else {
                tvDetails.visibility = View.VISIBLE
                // The text lists only installed packages from the list; when the native probe
                // alone made the check true, or the preference lacks an "F", it can be empty.
                tvDetails.text = "${getString(R.string.root_clocking)} detected on this location\n\n${getRootCloakingApps(this, emptyArray())}"
            }
        }
    }


    // List of known package names of apps that can hide root
    val knownRootCloakingPackages = arrayOf(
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
    /**
     * Each name is queried with getPackageInfo; NameNotFoundException means it is not installed
     * and the name is skipped, otherwise it is appended followed by a newline. With a null or
     * empty extra array only the built-in list is checked, so an empty result means none were
     * found.
     */
    fun getRootCloakingApps(mContext: Context, additionalRootCloakingApps: Array<String>?): String {
        val appList: MutableList<String> = ArrayList(
            listOf(*knownRootCloakingPackages)
        )
        if (additionalRootCloakingApps != null && additionalRootCloakingApps.isNotEmpty()) {
            appList.addAll(listOf(*additionalRootCloakingApps))
        }

        var strAppend = ""
        val pm: PackageManager = mContext.getPackageManager()
        for (appPackageName in appList) {
            try {
                pm.getPackageInfo(appPackageName, 0)
                strAppend += "$appPackageName \n"
            } catch (ex: PackageManager.NameNotFoundException) {
            }
        }
        return strAppend
    }

    /**
     * True when any listed package is installed, or when RootBeerNative reports its library loaded
     * yet calling setLogDebugMessages throws UnsatisfiedLinkError. The package check runs first,
     * and a hit skips the native probe.
     */
    fun checkFlagRootClockingApps(mContext: Context): Boolean {
        return detectRootCloakingApps(mContext, emptyArray())
                || ((canLoadNativeLibrary() && !checkForNativeLibraryReadAccess()))
    }

    fun canLoadNativeLibrary(): Boolean {
        return RootBeerNative().wasNativeLibraryLoaded()
    }

    private val loggingEnabled = true
    /**
     * Returns true only if setLogDebugMessages completes without UnsatisfiedLinkError; that error
     * is swallowed and becomes false.
     */
    fun checkForNativeLibraryReadAccess(): Boolean {
        var result = false
        val rootBeerNative: RootBeerNative = RootBeerNative()
        try {
            rootBeerNative.setLogDebugMessages(loggingEnabled)
            result = true
        } catch (ex: UnsatisfiedLinkError) {
        }
        return result
    }

    fun detectRootCloakingApps(
        mContext: Context,
        additionalRootCloakingApps: Array<String>?
    ): Boolean {
        val appList: MutableList<String> = ArrayList(
            listOf(*knownRootCloakingPackages)
        )
        if (additionalRootCloakingApps != null && additionalRootCloakingApps.isNotEmpty()) {
            appList.addAll(listOf(*additionalRootCloakingApps))
        }

        return isAnyPackageFromListInstalled(mContext, appList)
    }

    /**
     * Keeps looping after a hit, so every installed name from the list is logged, not just the
     * first.
     */
    private fun isAnyPackageFromListInstalled(
        mContext: Context,
        appList: List<String>
    ): Boolean {
        var result = false
        val pm: PackageManager = mContext.packageManager
        for (appPackageName in appList) {
            try {
                pm.getPackageInfo(appPackageName, 0)
                println(">>>>>> $appPackageName ROOT management app detected!")
                result = true
            } catch (ex: PackageManager.NameNotFoundException) {
            }
        }
        return result
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this, "FLAG RECEIVED SUCCESSFULLY.", Toast.LENGTH_LONG).show()

        val flag = response.get("flag").asString
        var flagEnc = flag!!.trim()
        // The trimmed flag is decrypted with a key fixed in this class before being passed on.
        var decryptedFlag = AllDecryption.cipherDecryption(flagEnc, 98765)
        progress.visibility = View.GONE

        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", decryptedFlag)
        intent.putExtra("title", toolbarTask.title)
        startActivity(intent)

        finish()
    }

    override fun onError(t: Throwable) {
        // On failure only the spinner is hidden; the button remains usable for another attempt.
        progress.visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
