/*
 * Root-detection task screen for dangerous system properties. It runs "getprop", splits the output
 * into lines and reports a danger if a line naming ro.debuggable contains "[1]" or a line naming
 * ro.secure contains "[0]". When the "DangerousPropsStr" preference contains "F" and nothing
 * dangerous is found, it requests the "dpro" flag. Otherwise it shows
 * RootDetectionUtils.dangerousPropsList(). The presenter callbacks and disposal work as in the
 * other root-detection tasks.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters.RootTaskPresenterCallback
import com.dorratra.androidsecurity.utils.enc.AllDecryption
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.rootDetection.RootDetectionUtils
import java.io.IOException
import java.util.NoSuchElementException
import java.util.Scanner

class DangerousPropsTaskActivity : AppCompatActivity(), RootTaskPresenterCallback {

    var comment0 = "DANGEROUS PROP DETECTION [ro.debuggable and ro.secure]: "
    var comment1 = ""
    var comment2 = "Solution Hint : https://blog.example/learning-frida/2021/08/26/dorratra-part1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_detection_task)
        init()
    }

    private lateinit var presenter: RootTaskPresenterAPI

    fun init() {
        findViewById<Toolbar>(R.id.toolbarTask).title = getString(R.string.dangerous_props) + " Task"
        findViewById<Toolbar>(R.id.toolbarTask).setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.btnCheRoot).setOnClickListener {
            val value = MainApp.sharedPrefRootDetection
                .getString("DangerousPropsStr", "0")
            val flag = checkFlagDangerousProps ()
            if( (value!!.contains("F")) && (!flag)) {
                presenter = RootTaskPresenterAPI(this)
                findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                presenter.getRootDetectFlag("dpro")
            } else {
                findViewById<TextView>(R.id.tvDetails).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDetails).text = getString(R.string.dangerous_props) +
                        " detected on this location\n\n" +
                        RootDetectionUtils.dangerousPropsList()
            }
        }

    }

    /**
     * Matching is by substring on each getprop line, which has the form "[key]: [value]". For
     * example, "[ro.debuggable]: [1]" contains both the key and "[1]", so the result is true.
     * "[ro.secure]: [1]" doesn't match, because the bad value for ro.secure is "[0]".
     */
    fun checkFlagDangerousProps (): Boolean {
        //returns true if properties are dangerous e.g. incorrect in current device's system
        var result = false

        val dangerousProps = HashMap<String, String>()
        dangerousProps["ro.debuggable"] = "1"
        dangerousProps["ro.secure"] = "0"

        // When getprop can't be read, the result is "not dangerous", which lets the flag request
        // go ahead.
        val lines = propsReader() ?: return false

        for (line in lines) {
            for (key in dangerousProps.keys) {
                if (line.contains(key)) {
                    val badValue = "[" + dangerousProps[key] + "]"
                    if (line.contains(badValue)) {
                        result = true
                    }
                }
            }
        }
        return result

    }

    /**
     * The "\\A" delimiter makes Scanner.next return the whole output as one token. Empty output
     * throws NoSuchElementException, and a failed exec throws IOException. Both print a message
     * and return null. The finally block destroys the process after reading, whether or not the
     * read succeeded.
     */
    private fun propsReader(): Array<String>? {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("getprop")
            val inputstream = process.inputStream
            return if (inputstream == null) null else Scanner(inputstream).useDelimiter("\\A").next().split("\n").toTypedArray()
        } catch (e: IOException) {
            println(e.message)
        } catch (e: NoSuchElementException) {
            println(e)
        } finally {
            process?.destroy()
        }
        return null
    }

    /**
     * Same flow as the BusyBox task, except that the flag is decrypted with 87653.
     */
    override fun onGetLogs(response: JsonObject) {
        Toast.makeText(this,"FLAG RECEIVED SUCCESSFULLY.",Toast.LENGTH_LONG).show()
        val flagEnc = response["flag"].asString?.trim()
        val flag = AllDecryption.cipherDecryption(flagEnc!!, 87653)
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        val intent = Intent(this, SuccessFlagActivity::class.java)
        intent.putExtra("flag", flag)
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
        finish()
    }

    override fun onError(t: Throwable) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        Toast.makeText(this, "SOMETHING WRONG!", Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.dispose()
        super.onDestroy()
    }
}
