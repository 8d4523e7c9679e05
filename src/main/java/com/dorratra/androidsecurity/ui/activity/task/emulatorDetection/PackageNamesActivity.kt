/*
 * Runs a training task that looks for a fixed list of emulator-related packages on the device and
 * either shows which ones are installed or fetches a flag. A button click first reads a stored
 * switch string, then probes the package manager. If the switch contains "F" and no package is
 * found, a presenter is created and a flag request starts through the inherited
 * getPackageNameFlag. The result comes back to onGetLogs, which opens the success screen, or to
 * onError, which shows a toast; both hide the progress bar first.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckPresenterCallback
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils.EmulatorCheckTaskPresenterAPI
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

/**
 *
 * TOPIC- DEFAULT EMULATOR PACKAGE NAMES
 *
 * */
class PackageNamesActivity: OperationBaseActivity(), EmulatorCheckPresenterCallback {
    /**
     * Built fresh on each flag request with this activity as the callback target, so onGetLogs and
     * onError land here.
     */
    private var presenter: EmulatorCheckTaskPresenterAPI? = null

    var comment0 = "DEFAULT EMULATOR PACKAGE NAME CHECK INTO THE DEVICE"
    var comment1 = "Reference link : https://github.com/framgia/android-emulator-detector"
    var comment2 = "Solution Techniques : https://blog-one.example/learning-frida/2021/08/26/part1"
    var comment3 = "https://blog-two.example/blog/part-6/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)

        init()
    }

    fun init(){
        // Kept as a var because the click handler reuses it as the text shown when a package is
        // detected.
        var title = getString(R.string.check_package_name)+" Task"
        val toolbar = findViewById<View>(R.id.toolbarTask) as Toolbar
        init_Toolbar(toolbar, title)
        findViewById<Button>(R.id.btnCheckEmulator).setOnClickListener {

            // The default "00" has no "F", so while the key is unset every click takes the else
            // branch and shows the detection text.
            val packageNamesStr = MainApp.sharedPrefEmulatorDetection.getString(
                "PackageNamesBaseStr", "00")!!
            val isPackageDetected = checkPackageNameDetect(this, emptyArray())
            // The else branch also runs when nothing is installed but the switch lacks "F"; the
            // shown text then ends with an empty list after the header.
            if (packageNamesStr.contains("F") && isPackageDetected==false) { //goto flag
                //check presenter callback response
                presenter = EmulatorCheckTaskPresenterAPI(this)
                val progress = findViewById<ProgressBar>(R.id.progress)
                showProgressBar(progress)
                // The progress bar shown above is hidden only by onGetLogs or onError.
                getPackageNameFlag(presenter!!)

            }
            else {
                title = getString(R.string.check_package_name)+" DETECTED AS \n\n"+getPackageNameDetect(this, emptyArray())
                val tvDetails = findViewById<TextView>(R.id.tvDetails)
                showData(title, tvDetails)

            }

        }

    }

    // checks whether any known emulator package is installed
    fun checkPackageNameDetect(mContext: Context, additionalEmulatorPackages: Array<String?>): Boolean {
        val emulatorPackages = arrayOf("com.google.android.launcher.layouts.genymotion"
            , "com.bluestacks", "com.bignox.app",
            "com.genymotion.genyd", "com.genymotion.systempatcher",
            "com.genymotion.tasklocker")
        // Copied into an ArrayList because the list from asList is fixed-size and addAll on it
        // would throw.
        val packages: MutableList<String?> = ArrayList(emulatorPackages.asList())
        if (additionalEmulatorPackages.isNotEmpty()) {
            packages.addAll(additionalEmulatorPackages.asList())
        }
        return isAnyPackageFromListInstalled(mContext, packages)
    }

    private fun isAnyPackageFromListInstalled(mContext: Context?, packages: MutableList<String?>): Boolean {
        val pm = mContext!!.packageManager
        var installed = false
        // The loop does not stop at the first hit, so the result is true if at least one name
        // resolves and false for an empty list.
        for (packageName in packages) {
            try {
                // Flag 0 asks for no extra details; a missing package throws
                // NameNotFoundException, the only exception caught here.
                pm.getPackageInfo(packageName!!, 0)
                installed = true
            } catch (e: PackageManager.NameNotFoundException) {
                // package does not exist
            }
        }
        return installed
    }

    // lists the installed known emulator packages
    fun getPackageNameDetect(mContext: Context, additionalEmulatorPackages: Array<String?>): String {
        val emulatorPackages = arrayOf("com.google.android.launcher.layouts.genymotion",
            "com.bluestacks", "com.bignox.app",
            "com.genymotion.genyd", "com.genymotion.systempatcher",
            "com.genymotion.tasklocker")
        val packages: MutableList<String?> = ArrayList(emulatorPackages.asList())

        if (additionalEmulatorPackages.isNotEmpty()) {
            packages.addAll(additionalEmulatorPackages.asList())
        }
        val strPkgName = StringBuilder()
        val pm = mContext.packageManager
        for (packageName in packages) {
            try {
                pm.getPackageInfo(packageName!!, 0)
                strPkgName.append(packageName).append(" \n")
            } catch (e: PackageManager.NameNotFoundException) {
                // package does not exist
            }
        }
        return strPkgName.toString()

    }

    /**
     * The response and the constant are handed to the inherited emulatorDetect_ReverseFlag. The
     * toolbar title goes along so the success screen names the task, and finish removes this
     * screen from the back stack.
     */
    override fun onGetLogs(response: JsonObject) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 88778))
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    /**
     * The screen stays open, so another click builds a new presenter and retries.
     */
    override fun onError(t: Throwable) {
        val progress = findViewById<ProgressBar>(R.id.progress)
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

}
