/*
 * Runs an emulator-detection exercise on one screen: a button click compares Android `Build`
 * properties with known emulator signatures and either shows a local report or asks the presenter
 * for a flag. The online branch runs only when the stored preference string contains "F" and no
 * signature matches. `EmulatorCheckTaskPresenterAPI` reports back through `onGetLogs` or
 * `onError`. Both callbacks hide the progress bar that the click handler shows. On success the
 * flag and the toolbar title go to `SuccessFlagActivity`, and this screen closes.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
import android.os.Build
import android.os.Bundle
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

class HardwareSpecificationsActivity : OperationBaseActivity() , EmulatorCheckPresenterCallback {

    /**
     * Assigned only in the click handler's online branch, just before it is used, so nothing reads
     * it before the first qualifying click; each such click creates a new presenter.
     */
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI

    var comment0 : String = "HARDWARE MODEL AND DETAILS VERIFY WITH EMULATOR"
    var comment1 : String = "Reference link : https://github.com/framgia/android-emulator-detector"
    var comment2 : String = "Solution Techniques : https://writeups-one.example/learning-frida/2021/08/26/dorratra-part1"
    var comment3 : String = "https://writeups-two.example/blog/dorratra-6/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)

        init()
    }

    /**
     * Must run after `setContentView`, because every `findViewById` here and in the callbacks
     * looks up views in `activity_emulator_detection`.
     */
    fun init() {
        val title = getString(R.string.hardware_spec)+" Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(
            toolbar,
            title
        )

        val btnCheckEmulator: Button = findViewById(R.id.btnCheckEmulator)
        btnCheckEmulator.setOnClickListener {
            // Check from Preference
            val hardwareSpecStr = MainApp.sharedPrefEmulatorDetection.getString("HardwareSpecificationStr", "00")!!

            // The signature check is evaluated on every click, even when the preference test alone
            // would pick the local branch.
            val isHardwareEmulatorCheck = checkHardwareSpecifications()
            // The request is sent only when both hold, for example preference "F1" and no
            // signature match. With the default "00", or on any matching device, the click falls
            // through to the local report.
            if (hardwareSpecStr.contains("F") && !isHardwareEmulatorCheck) {
                // Online flag request
                presenter = EmulatorCheckTaskPresenterAPI(this)
                val progress: ProgressBar = findViewById(R.id.progress)
                showProgressBar(progress)

                getHardwareSpecificationFlag(presenter)
            } else {

                // Checking Emulator Configurations in local
                val tvDetails = findViewById<TextView>(R.id.tvDetails)
                // If no signature matched, `getDetectedBasic` returns an empty string, so the
                // report shows only this heading.
                var textData = "${getString(R.string.hardware_spec)} DETECTED ON THIS LOCATION\n\n"

                showData(textData + getDetectedBasic(), tvDetails)
            }
        }

    }

    /**
     * Returns true as soon as any single property test matches. The tests are the same ones
     * `getDetectedBasic` runs, so this is true exactly when that method returns a non-empty
     * string. Exact comparisons with `==` are case-sensitive. Only the tests that call
     * `lowercase()` first ignore case.
     */
    fun checkHardwareSpecifications(): Boolean {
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
     * Adds one line per matching test, in the same order as `checkHardwareSpecifications`.
     * Overlapping tests each add their own line. For example, `HARDWARE` "goldfish" adds both
     * "HARDWARE: goldfish" and "HARDWARE:(has) goldfish".
     */
    fun getDetectedBasic() : String {
        var detectedEmulator : String = ""
        if(Build.FINGERPRINT.startsWith("generic")){
            detectedEmulator += "FINGERPRINT: generic\n"
        }
        if(Build.MODEL.contains("google_sdk")){
            detectedEmulator += "MODEL: google_sdk\n"
        }
        if(Build.MODEL.lowercase().contains("droid4x")){
            detectedEmulator += "MODEL:(has) droid4x\n"
        }
        if(Build.MODEL.contains("Emulator")){
            detectedEmulator += "MODEL:(has) Emulator\n"
        }
        if(Build.MODEL.contains("Android SDK built for x86")){
            detectedEmulator += "MODEL:(has) Android SDK built for x86\n"
        }
        if(Build.MANUFACTURER.contains("Genymotion")){
            detectedEmulator += "MANUFACTURER:(has) Genymotion\n"
        }
        if(Build.HARDWARE == "goldfish"){
            detectedEmulator += "HARDWARE: goldfish\n"
        }
        if(Build.HARDWARE == "vbox86"){
            detectedEmulator += "HARDWARE: vbox86\n"
        }
        if(Build.PRODUCT == "sdk"){
            detectedEmulator += "PRODUCT: sdk\n"
        }
        if(Build.PRODUCT == "google_sdk"){
            detectedEmulator += "PRODUCT: google_sdk\n"
        }
        if(Build.PRODUCT == "sdk_x86"){
            detectedEmulator += "PRODUCT: sdk_x86\n"
        }
        if(Build.PRODUCT == "vbox86p"){
            detectedEmulator += "PRODUCT: vbox86p\n"
        }
        if(Build.BOARD.lowercase().contains("nox")){
            detectedEmulator += "BOARD:(has) nox\n"
        }
        if(Build.BOOTLOADER.lowercase().contains("nox")){
            detectedEmulator += "BOOTLOADER:(has) nox\n"
        }
        if(Build.HARDWARE.lowercase().contains("nox")){
            detectedEmulator += "HARDWARE:(has) nox\n"
        }
        if(Build.PRODUCT.lowercase().contains("nox")){
            detectedEmulator += "PRODUCT:(has) nox\n"
        }
        if(Build.SERIAL.lowercase().contains("nox")){
            detectedEmulator += "SERIAL:(has) nox\n"
        }
        if(Build.BRAND.lowercase().contains("generic")){
            detectedEmulator += "BRAND:(has) generic\n"
        }
        if(Build.ID.lowercase().contains("frf91")){
            detectedEmulator += "ID:(has) frf91\n"
        }
        if(Build.HARDWARE.lowercase().contains("goldfish")){
            detectedEmulator += "HARDWARE:(has) goldfish\n"
        }
        if(Build.DEVICE.lowercase().contains("generic")){
            detectedEmulator += "DEVICE:(has) generic\n"
        }
        if(Build.FINGERPRINT.lowercase().contains("generic")){
            detectedEmulator += "FINGERPRINT:(has) generic\n"
        }
        if(Build.SERIAL.lowercase().contains("null")){
            detectedEmulator += "SERIAL:(has) null\n"
        }
        if(Build.USER.lowercase().contains("android-build")){
            detectedEmulator += "USER:(has) android-build\n"
        }
        if(Build.BOARD.lowercase().contains("unknown")){
            detectedEmulator += "BOARD:(has) unknown\n"
        }

        // BASIC CHECK, only when nothing else was detected
        if (detectedEmulator.isEmpty()) {

            // Reached only when all earlier tests failed. A brand "generic_x" would already have
            // matched the `BRAND` contains-test, so in practice this fallback adds nothing.
            if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    detectedEmulator += "BRAND and DEVICE:(starts with) generic\n"

            // A `PRODUCT` of "google_sdk" is already caught by the exact check above, so this line
            // is never added. It also has no trailing newline, unlike the others.
            if ("google_sdk" == Build.PRODUCT) {
                    detectedEmulator += "PRODUCT: google_sdk"
                }
        }

        return detectedEmulator
    }


    /**
     * Success callback from the presenter. It clears the spinner first, so the progress bar is
     * hidden no matter how the flag screen behaves.
     */
    override fun onGetLogs(response: JsonObject) {
        val progress: ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progress)

        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        // The flag string comes from `emulatorDetect_ReverseFlag`, given the JSON response and a
        // fixed integer argument.
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 34679))

        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        // Forwards whatever title the toolbar currently shows, so the flag screen displays the
        // task name built in `init`.
        intent.putExtra("title", toolbar.title)

        startActivity(intent)
        // Finishing removes this task screen from the back stack, so pressing Back from the flag
        // screen does not return here.
        finish()
    }

    /**
     * Failure path: hides the spinner and shows a toast. The activity stays open, so another click
     * can retry the request with a new presenter.
     */
    override fun onError(t: Throwable) {
        val progress: ProgressBar = findViewById(R.id.progress)
        hideProgressBar(progress)

        showToastMsg("SOMETHING WRONG!")
    }
}
