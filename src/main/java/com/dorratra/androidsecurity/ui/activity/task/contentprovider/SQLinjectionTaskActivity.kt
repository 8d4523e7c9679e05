/*
 * Checks a username and password against the SQLiUsers table through DataBaseHandler and reports
 * either a flag or a failure message. onCreate assigns db before init wires the button, so the
 * click handler can rely on it. On click, the password is reduced to a SHA-1 digest and both
 * values go into one query string. The secret column of the first returned row then decides which
 * message is shown.
 */
package com.dorratra.androidsecurity.ui.activity.task.contentprovider

import android.database.Cursor
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.google.android.ads.nativetemplates.TemplateView
import com.google.common.hash.Hashing
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.db.COL_SECRET
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import java.nio.charset.Charset

class SQLinjectionTaskActivity : OperationBaseActivity() {
    /**
     * Assigned in onCreate before any click can happen; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var db: DataBaseHandler
    var comment0 =
        "SQL INJECTION - https://mobile-security.gitbook.io/mobile-security-testing-guide/general-mobile-app-testing-guide/0x04h-testing-code-quality#sql-injection"
    var comment1 = "Understand SQLite Data - https://developer.android.com/training/data-storage/sqlite"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sqlinjection_task)
        db = DataBaseHandler(this)
        val title = getString(R.string.sql_injection) + " Task"
        val toolbar: Toolbar = findViewById(R.id.toolbarTask)
        init_Toolbar(toolbar, title)
        val nativeTemplateView: TemplateView = findViewById(R.id.nativeTemplateView)
        loadNativeAds(nativeTemplateView)
        sqlInjection_readFiles()
        init()
    }

    private fun init() {
        findViewById<Button>(R.id.btnCheckFlag).setOnClickListener {
            val etUsername = findViewById<EditText>(R.id.etUsername)
            val etPassword = findViewById<EditText>(R.id.etPassword)
            // Both fields must hold text; otherwise no query runs and only the toast appears.
            if (etUsername.text.toString().isNotEmpty() && etPassword.text.toString().isNotEmpty()) {
                // Raw Data
                val rawPassword = etPassword.text.toString()
                // The password is compared as a lowercase hex SHA-1 digest of its bytes in the
                // platform default charset, so the pass column matches only digests in that exact
                // form.
                val password = Hashing.sha1().hashString(rawPassword, Charset.defaultCharset()).toString()

                // Query
                val query =
                    "Select secret from SQLiUsers WHERE user = '" + etUsername.text + "' and pass = '" + password + "'"

                // Code is vulnerable to SQL Injection.
                val cursor: Cursor? = db.getValues(query)
                // Check null
                if (cursor != null) {
                    // Only the first returned row is read; an empty result falls through to the
                    // not-found message.
                    if (cursor.moveToFirst()) {
                        // get secret
                        val cardNo: String =
                            cursor.getString(cursor.getColumnIndex(COL_SECRET))
                        // A secret equal to the string "0" is reported the same way as no matching
                        // row.
                        if (cardNo != "0")
                            sqlInjectionFlag(this, cardNo)
                        else sqlInjection_showFlag(this, "USER NOT FOUND, TRY AGAIN.", false)
                    } else sqlInjection_showFlag(this, "USER NOT FOUND, TRY AGAIN.", false)
                } else sqlInjection_showFlag(this, "DB ERROR!", false)
                // Closed after every branch that obtained a cursor; the ?. call skips the null
                // case.
                cursor?.close()
            } else showToastMsg("PLEASE ENTER CREDENTIALS!")
        }
    }
}
