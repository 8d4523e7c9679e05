/*
 * Checks whether known emulator files and pipe devices exist, and either requests a flag or
 * reports what was found. Each button press runs checkFiles over four path lists. If the stored
 * "FileBasedStr" preference contains "F" and no path exists, a presenter request starts and its
 * callback, onGetLogs or onError, finishes the exchange. Otherwise the paths found are listed with
 * getFiles and shown in tvDetails. The checks are repeated on every press, so a file created or
 * removed between presses changes the next outcome.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection

import android.content.Intent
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

import java.io.File

class FileBasedCheckingActivity : OperationBaseActivity(), EmulatorCheckPresenterCallback {
    var comment0: String =
        "FILE BASED CHECK : VERIFY EMULATOR FILES IN DEVICE"

    var comment1: String =
        "Reference link : https://www.unknowncheats.me/forum/2241727-post570.html"

    var comment2: String =
        "Solution Techniques : https://frida-notes.example/2021/08/26/part1"

    var comment3: String = "https://android-writeups.example/blog/part-6/"

    /**
     * Assigned only in the flag branch, right before getFileBasedCheckingFlag uses it, so any
     * other use must come after that point.
     */
    private lateinit var presenter: EmulatorCheckTaskPresenterAPI
    /**
     * Absolute paths, each tested only with File.exists, so a path the app cannot see counts as
     * absent.
     */
    val GENY_FILES = arrayOf(
        "/dev/socket/genyd",
        "/dev/socket/baseband_genyd",
        "/system/genymotion/wallpapers/genymotion.png",
        "/system/bin/genybaseband",
        "/system/vendor/bin/hw/android.hardware.health@2.0-service.genymotion"
    )
    /**
     * These are bare names, so java.io.File resolves them against the process's current working
     * directory rather than a fixed folder.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emulator_detection)
        init()
    }


    fun init() {
        val title: String = getString(R.string.file_base) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        val btnCheckFileBased: Button = findViewById(R.id.btnCheckEmulator)
        // The preference is read and the files are checked on each click, not cached from
        // onCreate.
        btnCheckFileBased.setOnClickListener {
            // Check for "F" Flag in FileBasedStr
            // IF The "F" Flag is exists,
            val fileBasedStr = MainApp.sharedPrefEmulatorDetection.getString("FileBasedStr", "00")

            // Getting the detected Emulator file
            val GENY_INSTALLED: Boolean = checkFiles(GENY_FILES, "Geny")
            // All four checks run before the branch, so the else branch can report every category
            // that matched, not just the first one.
            val ANDY_INSTALLED: Boolean = checkFiles(ANDY_FILES, "Andy")
            val NOX_INSTALLED: Boolean = checkFiles(NOX_FILES, "Nox")
            val PIPES_AVAILABLE: Boolean = checkFiles(PIPES, "Pipes")

            // and no emulator files are detected,
            // the user gets the flag
            if (fileBasedStr!!.contains("F") && !GENY_INSTALLED && !ANDY_INSTALLED && !NOX_INSTALLED && !PIPES_AVAILABLE) {
                presenter = EmulatorCheckTaskPresenterAPI(this)
                // The progress bar stays visible until onGetLogs or onError hides it.
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                // Getting the flag
                getFileBasedCheckingFlag(presenter)
            }
            //  Showing data
            else {
                // This branch runs when the preference lacks "F" or any path exists. If the
                // preference lacks "F" and nothing exists, tvDetails becomes visible but no
                // showData call is made.
                findViewById<TextView>(R.id.tvDetails).visibility = View.VISIBLE
                // Each matching category makes its own showData call on the same tvDetails view,
                // in the order Geny, Andy, Nox, Pipes.
                if (GENY_INSTALLED) {
                    var details: String = getString(R.string.file_base)
                    details = details + " DETECTED ON THIS LOCATION\n\n" + getFiles(GENY_FILES, "Geny")
                    showData(details, findViewById<TextView>(R.id.tvDetails))
                }
                // ANDY_FILES detected
                if (ANDY_INSTALLED) {
                    var details: String = getString(R.string.file_base)
                    details = details + " DETECTED ON THIS LOCATION\n\n" + getFiles(ANDY_FILES, "Andy")
                    showData(details, findViewById<TextView>(R.id.tvDetails))
                }
                // NOX_FILES detected
                if (NOX_INSTALLED) {
                    var details: String = getString(R.string.file_base)
                    details = details + " DETECTED ON THIS LOCATION\n\n" + getFiles(NOX_FILES, "Nox")
                    showData(details, findViewById<TextView>(R.id.tvDetails))
                }
                // PIPES detected
                if (PIPES_AVAILABLE) {
                    var details: String = getString(R.string.file_base)
                    details = details + " DETECTED ON THIS LOCATION\n\n" + getFiles(PIPES, "Pipes")
                    showData(details, findViewById<TextView>(R.id.tvDetails))
                }
            }
        }
    }


    /**
     * The response and the number 22211 go to emulatorDetect_ReverseFlag, and the result is passed
     * as the "flag" extra. Calling finish removes this screen once SuccessFlagActivity is started.
     */
    override fun onGetLogs(response: JsonObject) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", emulatorDetect_ReverseFlag(response, 22211))
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    /**
     * The presenter and visible views are left as they are, so pressing the button again repeats
     * the whole check and request.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }

    // Numbered list of the given files that exist on the device
    fun getFiles(targets: Array<String>, type: String): String {
        // Numbering starts at 0 and counts only existing files, so the numbers skip missing
        // entries rather than matching array positions.
        var counter = 0
        var extractedFiles: String = ""
        for (target in targets) {
            val file = File(target)
            if (file.exists()) {
                // trimIndent drops the blank first and last lines, leaving one newline per entry.
                // For example, two existing Geny paths give "0. /dev/socket/genyd\n1.
                // /dev/socket/baseband_genyd\n".
                extractedFiles += """
                    ${counter++}. ${file.toPath()}
                    
                    """.trimIndent()
            }
        }
        return extractedFiles
    }


    // Check Emulator Files Exists or not
    fun checkFiles(targets: Array<String>, type: String): Boolean {
        // Stops at the first existing path. An empty array returns false.
        for (pathItem in targets) {
            if (File(pathItem).exists()) return true
        }
        return false
    }


}
