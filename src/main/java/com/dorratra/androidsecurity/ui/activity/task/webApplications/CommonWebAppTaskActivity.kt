package com.dorratra.androidsecurity.ui.activity.task.webApplications

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar

import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppConstant
import com.dorratra.androidsecurity.utils.AppUtils
import com.dorratra.androidsecurity.utils.operation.UIBaseActivity

/**
 * Loads a task page in a WebView with the app's user agent; Back walks the page history first.
 * The page and its name come from the "Task" and "Title" extras, unless a subclass names its own.
 */
open class CommonWebAppTaskActivity : UIBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_key_pinning2)
        init()
    }

    open fun taskTitle(): String = intent.getStringExtra("Title") ?: ""

    open fun taskUrl(): String = intent.getStringExtra("Task") ?: ""

    // The lab's web task pages check the CRED header.
    open fun taskHeaders(): Map<String, String> = AppUtils.htmlHeader(AppConstant.header)

    private fun init() {
        init_Toolbar(findViewById<Toolbar>(R.id.toolbarTask), taskTitle() + " Task")

        val vWeb = findViewById<WebView>(R.id.webviewTask)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (vWeb.canGoBack()) {
                    vWeb.goBack()
                } else {
                    this.isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        @Suppress("SetJavaScriptEnabled")
        vWeb.settings.javaScriptEnabled = true
        vWeb.settings.domStorageEnabled = true
        vWeb.settings.userAgentString = "dorraTra"
        // The default client keeps every followed link inside this WebView.
        vWeb.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressBar(findViewById<ProgressBar>(R.id.mProgree))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressBar(findViewById<ProgressBar>(R.id.mProgree))
            }
        }

        if (AppUtils.isOnline(this)) {
            vWeb.loadUrl(taskUrl(), taskHeaders())
        } else {
            showToastMsg("Please check internet connectivity!")
        }
    }
}
