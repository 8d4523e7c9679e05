/*
 * Builds a task screen that loads a native library and, on each button press, shows the string
 * returned by its native hello() in an alert dialog titled with the toolbar's text. onCreate must
 * inflate the layout and set up the toolbar before calling init(), because init() looks up
 * btnBinary and the click handler reads toolbarTask's title.
 */
package com.dorratra.androidsecurity.ui.activity.task.binary

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class HardcodedSecretTaskActivity : OperationBaseActivity() {

    /**
     * These text fields describe the task; nothing in this class reads them.
     */
    var comment0 = "HARDCODED SECRET IN NATIVE JNI LIBRARY - This Activity Call hello() function which is available in libhardcodedsecret.so file and display message which return by hello() function."
    var comment1 = "You need to reverse the .so file and find the hardcoded flag in native file. you can use Ghidra for RE - https://github.com/NationalSecurityAgency/ghidra"
    var comment2 = "Solution : https://video.example/watch/hardcoded-secret"

    /**
     * JNI binds this to a function in the loaded library, so calling it before System.loadLibrary
     * in init() throws UnsatisfiedLinkError.
     */
    external fun hello(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hardcoded_secret_task)

        val screenName = getString(R.string.menu_6_1) + " Task"
        val toolbarTask = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask, screenName)

        init()
    }

    fun init() {
        System.loadLibrary("hardcodedsecret")
        findViewById<Button>(R.id.btnBinary).setOnClickListener {
            // hello() is called again on every click, so each dialog shows what the native code
            // returns at that moment.
            showAlertDialog(this, findViewById<Toolbar>(R.id.toolbarTask).title.toString(), hello())
        }
    }
}
