/*
 * Shows a task page in a WebView and sends the page's resource requests through OkHttp instead of
 * the WebView's own network stack. init sets up the toolbar, a back handler that walks the WebView
 * history before leaving, and a WebViewClient that shows the progress bar while a page loads and
 * fetches each intercepted URL with a fresh OkHttpClient. init then calls loadWeb, which loads the
 * task URL with a random "API" header only when AppUtils.isOnline reports a connection, and
 * applies the WebView settings right after that call. Each method looks up the WebView by id
 * instead of keeping it in a field.
 */
package com.dorratra.androidsecurity.ui.activity.task.publicKeyPinning

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.AppUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PublicKeyPinning2Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_key_pinning2)
        init()
    }

    private fun init() {
        findViewById<Toolbar>(R.id.toolbarTask).title = getString(R.string.public_key_pinning_2) + " Task";
        findViewById<Toolbar>(R.id.toolbarTask).setNavigationOnClickListener { finish() }

        // Registered with this activity as lifecycle owner. When the WebView has no history left,
        // the callback disables itself before calling onBackPressed, so the dispatcher passes the
        // press to the next handler instead of calling back into this one.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val vWeb : WebView = findViewById(R.id.webviewTask)
                if (vWeb.canGoBack()) {
                    vWeb.goBack()
                } else {
                    this.isEnabled = false
                    onBackPressed()
                }
            }
        })

        val vWeb : WebView = findViewById(R.id.webviewTask)
        vWeb.webViewClient = object : WebViewClient() {

            private val okHttp = OkHttpClient.Builder().build()

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val progressBar : ProgressBar = findViewById(R.id.mProgree)
                progressBar.visibility = View.VISIBLE
            }

            // A non-null return is used as the resource in place of the WebView's own fetch, and
            // null lets the WebView load the URL itself. So any request that getNewResponse cannot
            // complete is loaded normally by the WebView.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return getNewResponse(url!!)
            }

            // Runs the request synchronously with a "User-Agent" header on the trimmed URL. The
            // MIME type is "type/subtype" from the body's Content-Type, or null when there is no
            // body or no content type. The charset falls back to "utf-8". Any exception, such as a
            // malformed URL or a network error, returns null.
            private fun getNewResponse(url: String): WebResourceResponse? {
                return try {
                    val okHttpClient = OkHttpClient()
                    val request : Request = Request.Builder().url(url.trim())
                        .addHeader("User-Agent", "dorraTra").build()
                    val okHttpResponse: Response = okHttpClient.newCall(request).execute()
                    val mediaType = okHttpResponse.body?.contentType()
                    WebResourceResponse(mediaType?.let { "${it.type}/${it.subtype}" },
                        mediaType?.charset()?.name() ?: "utf-8", okHttpResponse.body?.byteStream())
                } catch (e: Exception) { null }
            }

            // Returning true marks the navigation as handled here, and loadUrl keeps followed
            // links inside this WebView. This call passes no extra headers, so these loads don't
            // send the "API" header that loadWeb adds.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val progressBar : ProgressBar = findViewById(R.id.mProgree)
                progressBar.visibility = View.GONE
            }
        }
        loadWeb()
    }

    /**
     * When offline, only a toast appears and nothing is loaded. Each call puts a new 32-character
     * random string in the "API" header. webViewSetting runs after loadUrl has been issued.
     */
    private fun loadWeb() {
        if (AppUtils.isOnline(this)) {
            val header = HashMap<String, String>()
            header["API"] = AppUtils.generateRandomString(32)
            val vWeb = findViewById<WebView>(R.id.webviewTask)
            vWeb.loadUrl("https://tasks.example/pkp1_task.php", header)
            webViewSetting()
        } else {
            Toast.makeText(this, "Please check internet connectivity!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns on JavaScript and DOM storage and turns off the cache, so each load is fetched again.
     * It also sets the WebView's user agent to the same string that getNewResponse sends. Zoom
     * support is off even though built-in zoom controls are set on.
     */
    private fun webViewSetting() {
        val vWeb = findViewById<WebView>(R.id.webviewTask)

        @Suppress("SetJavaScriptEnabled")
        vWeb.settings.javaScriptEnabled = true
        vWeb.settings.loadWithOverviewMode = true
        vWeb.settings.useWideViewPort = false
        vWeb.settings.setSupportZoom(false)
        vWeb.settings.setBuiltInZoomControls(true)
        vWeb.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        vWeb.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        vWeb.settings.domStorageEnabled = true
        vWeb.settings.userAgentString = "dorraTra"
        // Uses a hardware layer from KitKat (API 19) on and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            vWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            vWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Like getNewResponse, this takes the MIME type and charset from the body's content type,
     * defaulting to "text/plain" and "utf-8". Any failure returns null, including a missing body.
     */
    fun handleRequestViaOkHttp(url: String): WebResourceResponse? {


        return try {
            println(">>>>>>>>>>162")
            // Unlike getNewResponse, the URL isn't trimmed and no User-Agent header is added. The
            // println markers go to standard output.
            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(url)
                .build()
            println(">>>>>>>>>>169")
            // Use OkHttp to submit the request
            // Get the response

            val response: Response = client.newCall(request).execute()
            val mediaType = response.body!!.contentType()
            val contentType = mediaType?.let { "${it.type}/${it.subtype}" } ?: "text/plain"
            val encoding = mediaType?.charset()?.name() ?: "utf-8"
            val inputStream = response.body!!.byteStream()
            WebResourceResponse(contentType, encoding, inputStream)
        } catch (e: Exception) {
            println(">>>>>>>>>> 183")
            null
        }
    }
}
