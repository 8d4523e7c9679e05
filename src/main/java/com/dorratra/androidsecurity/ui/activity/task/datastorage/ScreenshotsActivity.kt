/*
 * Watches the device's external image store for new screenshots and, for each one the observer
 * reports, shows a progress bar, starts the flag request through the presenter and shows a toast.
 * The init method first asks for storage permissions through Dexter and shows or hides a
 * permission hint view. It then starts a background HandlerThread whose looper carries the content
 * observer's callbacks. Those callbacks move to the UI thread before touching views, and the
 * results come back through onGetLogs or onError, which both hide the progress bar. onDestroy
 * unregisters the observer and then stops the thread.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.observer.ScreenShotContentObserver
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ScreenshotsActivity : OperationBaseActivity(), StorageTaskPresenterCallback {

    var comment0 = ""
    var comment1 = ""
    var comment2 = ""
    var comment3 = ""
    var comment4 = ""
    var comment5 = ""

    /**
     * Assigned at the top of init, so it is ready before any observer callback passes it to
     * getScreenshotFlag.
     */
    lateinit var presenter: StorageTaskPresenterAPI
    /**
     * Nullable because it only exists once init has run; onDestroy reads it to unregister.
     */
    private var screenShotContentObserver: ScreenShotContentObserver? = null
    /**
     * Kept so onDestroy can quit the looper that the observer's handler runs on.
     */
    private var handlerThread: HandlerThread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshots)

        // UI Implementation
        val menuTitle = getString(R.string.screenshots) + " Task"
        val toolbar = findViewById<Toolbar>(R.id.toolbarTask)
        init_Toolbar(toolbar, menuTitle)
        // Runs after setContentView because init looks up tvPermission and progress.
        init()
    }

    fun init() {

        // Initialization
        presenter = StorageTaskPresenterAPI(this)

        // Storage permission request
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Hides the hint whatever the report holds, because the report is never
                    // checked for granted or denied permissions.
                    findViewById<TextView>(R.id.tvPermission).visibility = View.GONE
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    // Shows the hint so the user has something to tap to ask again.
                    findViewById<TextView>(R.id.tvPermission).visibility = View.VISIBLE
                }
            }).check()

        // Permission
        findViewById<TextView>(R.id.tvPermission).setOnClickListener {
            // Tapping the hint repeats the same two-permission request with the same listener
            // behaviour.
            Dexter.withContext(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        findViewById<TextView>(R.id.tvPermission).visibility = View.GONE
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        findViewById<TextView>(R.id.tvPermission).visibility = View.VISIBLE
                    }
                }).check()
        }

        // Screenshot Listener
        val handlerThread = HandlerThread("content_observer")

        // start the handler thread
        handlerThread.start()
        // The local shadows this field, so the assignment is what lets onDestroy reach the thread
        // later.
        this.handlerThread = handlerThread

        // handler on the thread's looper
        val handler = object : Handler(handlerThread.looper) {
            // Only delegates to the base Handler, so the handler adds no behaviour and only
            // decides which thread the observer's changes are delivered on.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
            }
        }

        // create observer object
        screenShotContentObserver = object : ScreenShotContentObserver(handler, this) {
            // Called on the observer's handler thread: the views and the request go to the UI thread.
            override fun onScreenShot(path: String, fileName: String) = runOnUiThread {

                // show loading
                showProgressBar(findViewById(R.id.progress))
                // Uses the presenter created at the start of init, and replies arrive in onGetLogs
                // or onError.
                getScreenshotFlag(presenter)
                showToastMsg("Screenshot captured.")
            }
        }
        // Passing true also reports changes to items below the images URI, not only to the URI
        // itself. The observer was assigned just above, so it is non-null here.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenShotContentObserver!!)
    }

// ----------------------------------------------------------------------------------------------------------------

    // Removing the content observer

    override fun onDestroy() {
        super.onDestroy()
        try {
            // If init never reached the observer, the !! throws a NullPointerException, which the
            // catch prints and ignores.
            contentResolver.unregisterContentObserver(screenShotContentObserver!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Quits after unregistering, so no further changes are posted to a looper that is shutting
        // down.
        handlerThread?.quit()
    }

// ----------------------------------------------------------------------------------------------------------------

    /**
     * PRESENTER CALLBACKS
     */

    override fun onGetLogs(response: JsonObject) {
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        // Shows the value that dataStorage_ReverseFlag derives from the response in a dialog,
        // rather than storing it.
        showFlagDialog(this, dataStorage_ReverseFlag(response))
        hideProgressBar(findViewById(R.id.progress))
    }

    override fun onError(t: Throwable) {
        // Hides the progress bar on failure as well, so the spinner never stays on screen.
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
