/*
 * Shows a task screen whose button checks, on each click, whether a debugger is attached to the
 * app process. When one is attached, it calls isDebugger_Flag from OperationBaseActivity;
 * otherwise it shows an alert asking the user to attach one. onCreate sets the layout before init,
 * because init looks up the toolbar and button views inside it.
 */
package com.dorratra.androidsecurity.ui.activity.task.anti_debugging

import android.os.Bundle
import android.os.Debug
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppUtils
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

/**
 * Anti-debugging task: the flag is given only while
 * android.os.Debug.isDebuggerConnected() reports an attached debugger.
 */
class IsDebuggerActivity : OperationBaseActivity() {
    var comment0 =
        "isDebuggerConnected - While this might be pretty obvious to circumvent for a reverse engineer, you can use isDebuggerConnected from the android.os.Debug class to determine whether a debugger is connected."
    var comment1 =
        "The same API can be called via native code by accessing the DvmGlobals global structure."
    var comment2 =
        "Reference : https://developer.android.com/reference/android/os/Debug#isDebuggerConnected()"
    var comment3 =
        "Reference : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05j-Testing-Resiliency-Against-Reverse-Engineering.md#isdebuggerconnected"
    var comment4 =
        "Bypass : Frida - https://codeshare.frida.re/@example-user/android-debug-mode-bypass/ "


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because init finds its views by id, and those lookups would
        // fail without it.
        setContentView(R.layout.activity_is_debugging)
        init()
    }

    private fun init() {
        // Task Initialization
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        val topicTitle = getString(R.string.isDebugger_Connected) + " Task"
        init_Toolbar(toolbar, topicTitle)
        val btnCheck = findViewById<Button>(R.id.btnCheckDebugger)
        btnCheck.setOnClickListener {
            // The check runs at click time, not at creation, so a debugger attached after the
            // screen opens still counts.
            if (Debug.isDebuggerConnected() == true) {
                isDebugger_Flag()
            } else {
                // The alert reuses the task's string resource as its title.
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.isDebugger_Connected),
                    "DEBUGGER IS NOT CONNECTED!! PLEASE ATTACH DEBUGGER TO GET A FLAG."
                )

            }
        }
    }
}
