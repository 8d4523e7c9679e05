/*
 * Builds a task screen backed by libRPATH.so. onCreate inflates the layout and configures the
 * toolbar, then init() loads the library and binds a button whose click shows hello()'s returned
 * string in an alert dialog. init() depends on both views from the layout that onCreate sets.
 */
package com.dorratra.androidsecurity.ui.activity.task.binary

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class RpathTaskActivity : OperationBaseActivity() {

    /**
     * These descriptive strings are never read by this class.
     */
    var comment0 = "RPATH HARDCODED IN NATIVE LIBRARY - This Activity Call hello() function which is available in libRPATH.so file and display message which return by hello() function."
    var comment1 = "Your task is to find hardcoded RPATH variable value."
    var comment2 = "Reference : https://gitlab.kitware.com/cmake/community/-/wikis/doc/cmake/RPATH-handling"
    var comment3 = "Solution : https://video.example/watch/rpath"

    external fun hello(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rpath_task)

        val screenName = getString(R.string.menu_6_4) + " Task"
        val toolbarTask = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbarTask, screenName)

        init()
    }

    fun init() {
        // The name is case-sensitive and maps to libRPATH.so. It loads before the listener is
        // attached, so hello() is bound by the time a click arrives.
        System.loadLibrary("RPATH")
        findViewById<Button>(R.id.btnBinary).setOnClickListener {
            // The title comes from the toolbar when the button is clicked, after init_Toolbar has
            // run in onCreate.
            showAlertDialog(this, findViewById<Toolbar>(R.id.toolbarTask).title.toString(), hello())
        }
    }
}
