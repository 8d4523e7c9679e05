/*
 * Shows a card number and grants a flag only when the current clipboard text equals it exactly.
 * init creates the presenter and registers a listener that toasts on every clipboard change. The
 * check button compares the first clip item's text with the card TextView and, on a match, shows
 * progress and calls getClipboardFlag with the presenter. Results arrive through the
 * StorageTaskPresenterCallback methods onGetLogs and onError, both of which hide the progress bar.
 * onDestroy empties the clipboard and removes the same listener instance that init added.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.flag.activity.SuccessFlagActivity
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity

class ClipBoardTaskActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    private var clipboard: ClipboardManager? = null
    private lateinit var presenter: StorageTaskPresenterAPI
    var comment0 =
        "COPY/PASTE BUFFER CACHING : Android provides clipboard-based framework to provide copy-paste function in android applications. But this creates serious issue when some other application can access the clipboard which contain some sensitive data."
    var comment1 =
        "Refinance Link : https://developer.android.com/guide/topics/text/copy-paste"
    var comment2 =
        "Task : If your clipboard contains Card information then it will show flag."

    /**
     * Set in onCreate and reused later as the alert dialog title.
     */
    var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paste_board_task)
        title =
            getString(R.string.menu_3_22) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        init()

    }

    fun init() {
        presenter = StorageTaskPresenterAPI(this)
        clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard!!.addPrimaryClipChangedListener(mPrimaryChangeListener)
        findViewById<Button>(R.id.btnCheck).setOnClickListener {
            // With an empty clipboard the item is null, and item?.text.toString() yields the
            // string "null", which fails the comparison below instead of throwing.
            val item: ClipData.Item? = clipboard?.primaryClip?.getItemAt(0)
            val clipboardText =
                item?.text.toString()
            val cardText: String = findViewById<TextView>(R.id.tvCard).text.toString()
            // Plain string equality, so text copied with extra spaces or only part of the digits
            // does not match.
            if (clipboardText == cardText) {
                showProgressBar(findViewById<ProgressBar>(R.id.progress))
                getClipboardFlag(presenter)
            } else {
                showAlertDialog(this, title, "CARD DETAILS NOT FOUND IN CLIPBOARD!")
            }
        }
    }

    /**
     * Held in a field so onDestroy can unregister the very object that init registered.
     */
    var mPrimaryChangeListener: ClipboardManager.OnPrimaryClipChangedListener =
        ClipboardManager.OnPrimaryClipChangedListener {
            showToastMsg("TEXT COPIED IN CLIPBOARD.")
        }

    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        val intent =
            Intent(this, SuccessFlagActivity::class.java)
        // The flag comes from dataStorage_ReverseFlag applied to the JSON response and is passed
        // to SuccessFlagActivity together with the current toolbar title.
        intent.putExtra(
            "flag",
            dataStorage_ReverseFlag(response)
        )
        intent.putExtra("title", findViewById<Toolbar>(R.id.toolbarTask).title)
        startActivity(intent)
    }

    /**
     * Any failure only clears the progress bar and shows a generic toast; the user can press the
     * button again.
     */
    override fun onError(t: Throwable) {
        hideProgressBar(findViewById<ProgressBar>(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }

    override fun onDestroy() {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Clears the clipboard.
        clipboard.setText("")
        // Removing the listener here stops clipboard changes made after this activity is gone from
        // calling showToastMsg on it.
        clipboard.removePrimaryClipChangedListener(mPrimaryChangeListener)
        super.onDestroy()

    }
}
