package com.dorratra.androidsecurity.ui.activity.task.contentprovider

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class FileSystemExposeTaskActivity : OperationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_task)
        val title: String = if (intent.hasExtra("title")) {
            "${intent.getStringExtra("title")} Task"
        } else {
            "${getString(R.string.menu_3_16)} Task"
        }
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        // Decrypts the stored flag with the private key and writes it to a read-only file in
        // cacheDir.
        createFileSystemExposeDataFile()
    }
}
