/*
 * Screen for the Caesar cipher task: it sets up the layout, the toolbar and a native ad view, then
 * passes the shift field, the text field and the progress bar to the inherited
 * getCaesarCipherData.
 */
package com.dorratra.androidsecurity.ui.activity.task.enc

import android.os.Bundle
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class CaesarCipherTaskActivity: OperationBaseActivity() {

    var comment0 : String = "CAESAR CIPHER :  https://en.wikipedia.org/wiki/Caesar_cipher"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caesar_cipher_task)

        val titleActionBar = "${getString(R.string.menu_4_7)} Task"
        val toolbar = findViewById(R.id.toolbarTask) as Toolbar
        init_Toolbar(toolbar, titleActionBar)
        loadNativeAds(findViewById(R.id.nativeTemplateView))

        // These lookups must follow setContentView, because before the layout is set findViewById
        // finds nothing and the casts would throw.
        val etShift=findViewById(R.id.etShift) as EditText
        val etString=findViewById(R.id.etString) as EditText
        val progress= findViewById(R.id.progress) as ProgressBar
        getCaesarCipherData(etShift, etString, progress)
    }
}
