/*
 * Builds a task screen that loads the nativefuncall library in init() and, on each button press,
 * shows hello()'s result in an alert dialog. Two native functions are declared, and the click
 * handler invokes hello().
 */
package com.dorratra.androidsecurity.ui.activity.task.binary

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class NativeFunTaskActivity : OperationBaseActivity() {

    var comment0 = "NATIVE FUNCTION CALL JNI LIBRARY - This Activity Call hello() function which is available in libnativefuncall.so file and display message which return by hello() function."
    var comment1 = "You need to call flag() function and find the message return by flag() function."

    external fun hello(): String

    /**
     * Like hello(), this resolves only after System.loadLibrary in init() has run.
     */
    external fun flag(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_fun_task)

        val screenName = getString(R.string.menu_6_5) + " Task"
        val toolbarTask = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask, screenName)

        init()
    }

    fun init() {
        // Loads libnativefuncall.so. This must run before any external function is called, or that
        // call throws UnsatisfiedLinkError.
        System.loadLibrary("nativefuncall")
        findViewById<Button>(R.id.btnBinary).setOnClickListener {
            // The dialog title is read from the toolbar when the button is clicked, not passed in.
            showAlertDialog(this, findViewById<Toolbar>(R.id.toolbarTask).title.toString(), hello())
        }
    }

}
