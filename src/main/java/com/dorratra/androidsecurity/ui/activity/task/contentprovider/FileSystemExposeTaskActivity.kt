package com.dorratra.androidsecurity.ui.activity.task.contentprovider

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

/**
 * File system exposure task: on open, the flag is decrypted and written to a read-only file
 * "dorraTra*.flag" in the app's cache directory (createFileSystemExposeDataFile).
 */
class FileSystemExposeTaskActivity : OperationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_task)
        val title = getString(R.string.menu_3_16) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        // Not caught: a decrypt failure ends the screen as it does in createFileSystemExposeDataFile.
        createFileSystemExposeDataFile()
    }
}
