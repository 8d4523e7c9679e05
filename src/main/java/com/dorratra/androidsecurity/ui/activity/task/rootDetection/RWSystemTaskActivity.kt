/*
 * Runs the device's mount command and looks for a fixed set of system paths mounted read-write,
 * then either requests a flag or lists what it found. A click reads a saved preference and calls
 * checkFlagRWSystems. Only when the preference holds an "F" and nothing is found does it build a
 * RootTaskPresenterAPI and ask for the "rwf" flag, whose answer comes back through onGetLogs or
 * onError. getRWSystems and checkFlagRWSystems share mountReader and the same line parsing; one
 * returns text and the other a yes or no.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Intent
import android.os.Build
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

import kotlinx.android.synthetic.main.activity_root_detection_task.*

import java.io.IOException
import java.io.InputStream
import java.util.Scanner

class RWSystemTaskActivity: AppCompatActivity(), RootTaskPresenterCallback {

    /**
     * Created only on a click that requests a flag, so onDestroy checks isInitialized before
     * disposing it.
     */
    private lateinit var presenter: RootTaskPresenterAPI
    var comment0: String = "CHECK READ WRITE PERMISSION ON PROVIDED LOCATION"
    var comment1: String = ""
    var comment2: String = "Solution Hint : https://solutions.example/learning-frida/part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    fun init(){
        toolbarTask.title = "${getString(R.string.rw_system)} Task"
        toolbarTask.setNavigationOnClickListener { finish() }

        btnCheRoot.setOnClickListener {
            // root flag check from shared preferences
            val rwSystemStr = MainApp.sharedPrefRootDetection.getString("RWSystemStr","00")
            val isFoundRootRWSystems = checkFlagRWSystems()
            if(rwSystemStr!!.contains("F") && isFoundRootRWSystems == false){
                presenter = RootTaskPresenterAPI(this)
                progress.visibility = View.VISIBLE
                presenter.getRootDetectFlag("rwf")
            }else {
                tvDetails.visibility = View.VISIBLE
                // This branch runs mount a second time, since getRWSystems rescans rather than
                // reusing the earlier result.
                tvDetails.text = "${getString(R.string.rw_system)} detected on this location\n\n${getRWSystems()}"
            }
        }
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole output,
     * which is then cut into lines. Empty output throws NoSuchElementException and a failed exec
     * throws IOException; both end in an empty array, and the child process is destroyed on every
     * path.
     */
    private fun mountReader(): Array<String>? {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("mount")
            val input: InputStream = process.getInputStream()
                ?: return emptyArray()
            return Scanner(input).useDelimiter("\\A").next().split("\n".toRegex()).toTypedArray()
        } catch (ex: IOException) {
            println(ex)
        } catch (ex: NoSuchElementException) {
            println(ex)
        } finally {
            process?.destroy()
        }
        return emptyArray()
    }

    val pathsThatShouldNotBeWritable =
        arrayOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")

     /**
      * Returns one line per read-write match, naming the path and repeating the raw mount line; an
      * empty string means no match.
      */
     fun getRWSystems(): String {
         var strAppend = ""
         val mountLines = mountReader()

        if (mountLines == null) {
            return strAppend
        }

        val sdkVersion = Build.VERSION.SDK_INT
        for (line in mountLines) {
            val args = line.split(" ".toRegex()).toTypedArray()
            // Above API 23 a line such as "/dev/block/dm-0 on /system type ext4 (ro,seclabel)"
            // splits into six fields, with the mount point at index 2 and the options at index 5.
            // At 23 and below the layout is device, mount point, type, options, so four fields
            // suffice. Shorter lines are logged and skipped.
            if (((sdkVersion <= 23 && args.size < 4) || (sdkVersion > 23 && args.size < 6))) {
                println("Error formatting mount line: $line")
                continue
            }

            val mountPoint: String
            var mountOptions: String

            if (sdkVersion > 23) {
                mountPoint = args[2]
                mountOptions = args[5]
            } else {
                mountPoint = args[1]
                mountOptions = args[3]
            }

            for (pathToCheck in pathsThatShouldNotBeWritable) {
                if (mountPoint.equals(pathToCheck, ignoreCase = true)) {
                    // Split options out and compare against "rw"
                    if (Build.VERSION.SDK_INT > 23) {
                        // "(rw,seclabel)" becomes "rw,seclabel" and splits into "rw" and
                        // "seclabel"; left unstripped, the first option would read "(rw" and never
                        // equal "rw".
                        mountOptions = mountOptions.replace("(", "").replace(")", "")
                    }

                    val mountOptionsArray =
                        mountOptions.split(",".toRegex()).toTypedArray()
                    for (option in mountOptionsArray) {
                        if (option.equals("rw", ignoreCase = true)) {
                            println("$pathToCheck path is mounted with rw permissions! $line")
                            strAppend += "$pathToCheck path is mounted with rw permissions! $line\n"
                            break
                        }
                    }
                }
            }
        }

        return strAppend
    }

    /**
     * Same scan as getRWSystems, but any read-write match sets a flag that stays true while the
     * remaining lines are still read.
     */
    fun checkFlagRWSystems(): Boolean {
        var isRootTaskComplete = false
        val mountLines: Array<String>? = mountReader()

        if (mountLines == null) {
            return isRootTaskComplete
        }

        val sdkVersion: Int = Build.VERSION.SDK_INT
        for (line in mountLines) {
            val args = line.split(" ".toRegex()).toTypedArray()
            if (sdkVersion <= 23 && args.size < 4 || sdkVersion > 23 && args.size < 6) {
                // Malformed line?
                println("Error formatting mount line: $line")
                continue
            }
            val mountPoint: String
            var mountOptions: String
            if (sdkVersion > 23) {
                mountPoint = args[2]
                mountOptions = args[5]
            } else {
                mountPoint = args[1]
                mountOptions = args[3]
            }
            for (pathToCheck in pathsThatShouldNotBeWritable) {
                if (mountPoint.equals(pathToCheck, ignoreCase = true)) {
                    // Split options out and compare against "rw"
                    if (Build.VERSION.SDK_INT > 23) {
                        mountOptions = mountOptions.replace("(", "")
                        mountOptions = mountOptions.replace(")", "")
                    }
                    val mountOptionsArray =
                        mountOptions.split(",".toRegex()).toTypedArray()
                    for (option in mountOptionsArray) {
                        if (option.equals("rw", ignoreCase = true)) {
                            println("$pathToCheck path is mounted with rw permissions! $line")
                            isRootTaskComplete = true
                            break
                        }
                    }
                }
            }
        }
        return isRootTaskComplete
    }

    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this,"FLAG RECEIVED SUCCESSFULLY.",Toast.LENGTH_LONG).show()
        val flag = response.get("flag").asString
        // Gson's get returns null for a missing "flag" member, so asString would throw; the
        // trimmed text is decrypted with a key fixed in this class.
        var flagEnc = flag!!.trim()
        var decryptedFlag = AllDecryption.cipherDecryption(flagEnc, 90876)
        progress.visibility = View.GONE

        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", decryptedFlag)
        intent.putExtra("title", toolbarTask.title)
        startActivity(intent)

        // Finishing after the launch keeps this task screen off the back stack.
        finish()
    }

    override fun onError(t: Throwable) {
        progress.visibility= View.GONE
        Toast.makeText(this,"SOMETHING WRONG!",Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }

}
