/*
 * Displays the app-backup task layout only and, unlike its sibling screens, sets no toolbar title.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class AppBackupTaskActivity : OperationBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_backup_task)
    }
}
