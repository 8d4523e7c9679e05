/*
 * Activity that only inflates its layout; unlike the native-library tasks, it sets up no toolbar
 * title, native library or click handling here.
 */
package com.dorratra.androidsecurity.ui.activity.task.binary

import android.os.Bundle

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class ObfuscatorActivity : OperationBaseActivity() {

    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obfuscator)
    }
}
