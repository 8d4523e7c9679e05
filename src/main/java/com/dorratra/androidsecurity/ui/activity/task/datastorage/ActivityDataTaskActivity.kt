/*
 * Shows the static screen for the caller-activity task. onCreate only inflates the layout and
 * titles the toolbar; there is no other behaviour.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class ActivityDataTaskActivity : OperationBaseActivity() {
    /**
     * comment0 to comment2 hold hint and reference text and are not read in this class.
     */
    var comment0 =
        "CALLER ACTIVITY : Find Hidden Activity in Android Manifest file. An 'exported' activity, service, or content can be accessed by other apps."
    var comment1 =
        "Reference link : https://github.com/OWASP/owasp-mstg/blob/master/Document/0x05h-Testing-Platform-Interaction.md#testing-for-sensitive-functionality-exposure-through-ipc-mstg-platform-4"
    var comment2 =
        "Reference Link : https://stackoverflow.com/questions/4567904/how-to-start-an-application-using-android-adb-tools"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_task)
        // Appends " Task" to the string resource; a resource of "X" gives the toolbar title "X
        // Task".
        val title = getString(R.string.menu_3_23) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)

    }
}
