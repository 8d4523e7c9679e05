/*
 * Shows a fixed task screen taken entirely from its layout, with no presenter, listeners or
 * callbacks of its own.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.os.Bundle

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class UserDictionaryCacheTaskActivity : OperationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_dictionary_cache_task)
    }
}
