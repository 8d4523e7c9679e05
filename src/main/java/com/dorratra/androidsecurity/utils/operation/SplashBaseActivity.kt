package com.dorratra.androidsecurity.utils.operation

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.utils.AppUtils
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.emulatorDetection.EmulatorDetector
import com.dorratra.androidsecurity.utils.enc.AllEncryption
import com.dorratra.androidsecurity.utils.flag.model.sqli.GetData
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.rootDetection.RootDetectionUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class SplashBaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so the methods below must not run before it, or the lateinit read
     * throws.
     */
    lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = MainApp.sharedPreferencesApp
    }

    fun rootDetection() {
        checkRootFlag("RootManagementApps", RootDetectionUtils.checkFlagRootManagementApps(this))
        checkRootFlag(
            "PotentiallyDangerousApps",
            RootDetectionUtils.checkFlagPotentialDangerousApps(this)
        )
        checkRootFlag("TestKeys", RootDetectionUtils.checkFlagTestKeys())
        checkRootFlag("DangerousProps", RootDetectionUtils.checkFlagDangerousProps())
        checkRootFlag("BusyBoxBinary", RootDetectionUtils.checkFlagBusyBoxBinaries())
        checkRootFlag("SuBinary", RootDetectionUtils.checkFlagSUBinaries())
        checkRootFlag("SuExists", RootDetectionUtils.checkFlagSUExists())
        checkRootFlag("RootCloakingApps", RootDetectionUtils.checkFlagRootClockingApps(this))
        checkRootFlag("RWSystem", RootDetectionUtils.checkFlagRWSystems())
        checkRootFlag("StatSystemcall", RootDetectionUtils.checkRunningProcesses(this))
        // Written after all ten checks have been stored.
        sharedPreferences.edit().putBoolean("isCheckedRoot", false).apply()
    }

    fun emulatorDetection() {
        checkEmulatorFlag("VirtualPhoneNumber", EmulatorDetector(this).checkPhoneNumber())
        checkEmulatorFlag(
            "DeviceIDs",
            (EmulatorDetector(this).checkImsi() || EmulatorDetector(this).checkDeviceId())
        )
        checkEmulatorFlag("HardwareSpecification", EmulatorDetector(this).checkBasic())
        // && binds tighter than ||, so X86 files count only together with QEMU props. Drivers or
        // pipes alone set the flag, and evaluation stops at the first true term.
        checkEmulatorFlag(
            "QEMU",
            EmulatorDetector(this).checkQEmuDrivers() || EmulatorDetector(this).checkQEmuProps() && EmulatorDetector(
                this
            ).checkFiles(EmulatorDetector.X86_FILES, "X86") || EmulatorDetector(this).checkFiles(
                EmulatorDetector.PIPES,
                "Pipes"
            )
        )
        // Every file check runs, even when an earlier one already matched
        val genyFiles = EmulatorDetector(this).checkFiles(EmulatorDetector.GENY_FILES, "Geny")
        val andyFiles = EmulatorDetector(this).checkFiles(EmulatorDetector.ANDY_FILES, "Andy")
        val noxFiles = EmulatorDetector(this).checkFiles(EmulatorDetector.NOX_FILES, "Nox")
        val pipeFiles = EmulatorDetector(this).checkFiles(EmulatorDetector.PIPES, "Pipes")
        var flagFiles = genyFiles || andyFiles || noxFiles || pipeFiles
        checkEmulatorFlag("FileBased", flagFiles)
        checkEmulatorFlag("IPBased", EmulatorDetector(this).checkIp())
        checkEmulatorFlag(
            "PackageNamesBase",
            EmulatorDetector(this).checkPackageNameDetect(this)
        )
        checkEmulatorFlag("DebugFlag", EmulatorDetector(this).isDebug)
        checkEmulatorFlag("NetworkOperator", EmulatorDetector(this).checkOperatorNameAndroid())
    }

    /**
     * Keeps the latest result under name and appends one character per call to name+"Str". For
     * example, the default "00" becomes "00F" after a positive check, then "00F0" after a negative
     * one. The string is never trimmed.
     */
    private fun checkRootFlag(name: String, currentStatus: Boolean) {
        var statusLineStr =
            MainApp.sharedPrefRootDetection.getString("${name}Str", "00")
        var flagStr = if (currentStatus) "$statusLineStr" + "F" else "$statusLineStr" + "0"
        MainApp.sharedPrefRootDetection.edit().putBoolean(name, currentStatus).apply()
        MainApp.sharedPrefRootDetection.edit().putString("${name}Str", flagStr).apply()
    }

    /**
     * Same record format as checkRootFlag, kept in the emulator-detection preferences.
     */
    private fun checkEmulatorFlag(name: String, currentStatus: Boolean) {
        var statusLineStr = MainApp.sharedPrefEmulatorDetection.getString("${name}Str", "00")
        var flagStr = if (currentStatus) "$statusLineStr" + "F" else "$statusLineStr" + "0"
        MainApp.sharedPrefEmulatorDetection.edit().putBoolean(name, currentStatus).apply()
        MainApp.sharedPrefEmulatorDetection.edit().putString("${name}Str", flagStr).apply()
    }

    /**
     * isGenerated is written last, so a call that throws before that point repeats the whole
     * generation on the next call.
     */
    fun generate() {
        if (!sharedPreferences.getBoolean("isGenerated", false)) {
            DataBaseHandler(this).insertBackdoorData(
                AllEncryption.md1337((AppUtils.generatePass())),
                AllEncryption.md1337((AppUtils.generatePass()))
            )
            writeToFile()
            MainApp.sharedPreferencesApp.edit().putString(
                "Backdoor2_user",
                AllEncryption.md1337((AppUtils.generatePass()))
            ).apply()
            MainApp.sharedPreferencesApp.edit().putString(
                "Backdoor2_pass",
                AllEncryption.md1337((AppUtils.generatePass()))
            ).apply()
            sharedPreferences.edit().putBoolean("isGenerated", true).apply()
        }
    }

    /**
     * Each file gets the first 10 characters of a freshly hashed value, and MODE_PRIVATE
     * overwrites any earlier content. A hash shorter than 10 characters makes substring throw; the
     * catch then only prints it, and any file not yet written stays unwritten.
     */
    fun writeToFile() {
        try {
            var os = this.openFileOutput("secret_user.pwd", Context.MODE_PRIVATE)
            os.write(
                (AllEncryption.md1337(AppUtils.generatePass()).substring(0, 10)).toByteArray()
            )
            os.close()
            os = this.openFileOutput("secret_pass.pwd", Context.MODE_PRIVATE)
            os.write(
                (AllEncryption.md1337(AppUtils.generatePass()).substring(0, 10)).toByteArray()
            )
            os.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun getSQLiUsersData() {
        // A failed request is ignored and leaves the local table as it was.
        APIClient.getAPIClient().getSQLiData().enqueue(object : Callback<GetData> {
            override fun onFailure(call: Call<GetData>, t: Throwable) {
            }

            override fun onResponse(call: Call<GetData>, response: Response<GetData>) {
                if (response.isSuccessful) {
                    var db = DataBaseHandler(this@SplashBaseActivity)
                    // Cleared before inserting, so the table holds exactly the rows of the last
                    // successful response, or none if that list was empty. A null body on success
                    // throws at the !! below.
                    db.deleteTable()
                    if (response.body()!!.data.isNotEmpty()) {
                        response.body()!!.data.forEach {
                            db.insertData(it.user, it.pass, it.secret)
                        }
                    }
                }
            }

        })
    }
}
