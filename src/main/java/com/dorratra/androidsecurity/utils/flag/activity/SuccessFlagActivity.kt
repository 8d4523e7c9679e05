/*
 * Displays a flag received by intent and lets the user copy it to the clipboard. onCreate must set
 * the layout before init, so that init's view lookups find their views.
 */
package com.dorratra.androidsecurity.utils.flag.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.UIBaseActivity

/**
 * Shows the "flag" extra, and the task's "title" extra when given, with a button that copies the flag.
 */
class SuccessFlagActivity : UIBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_flag)
        init()
    }

    private fun init() {
        val flag = intent.getStringExtra("flag")
        // Without a flag there is nothing to show, so the screen closes at once.
        if (flag == null) {
            finish()
            return
        }
        val title = intent.getCharSequenceExtra("title")
        // The toolbar falls back to the app name when no title extra is set.
        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask), (title ?: getString(R.string.app_name)).toString())
        if (title != null) {
            showData(title.toString(), findViewById<TextView>(R.id.tvTitle))
        }
        findViewById<TextView>(R.id.tvFlag).text = "Your flag is:\n\n$flag"

        findViewById<Button>(R.id.btnCopyFlag).setOnClickListener {
            // Copies the bare flag, without the "Your flag is" prefix shown in tvFlag.
            setClipboard(this, flag)
            showToastMsg("Flag copied successfully.")
        }
    }
}
