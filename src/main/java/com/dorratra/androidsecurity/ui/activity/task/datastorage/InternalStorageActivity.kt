/*
 * Stores a fetched flag as a plain text file in app-private internal storage. At startup the
 * activity runs a Dexter check for WRITE_EXTERNAL_STORAGE and ignores its outcome. Each button tap
 * runs the check again. Only the granted path shows the progress bar and asks the presenter for
 * the flag. onGetLogs writes the reversed flag to InsecureDataStorage/InternalStorage.txt under
 * filesDir, and onError only clears the progress bar and reports failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage

import android.Manifest
import android.os.Bundle
import android.widget.Button

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.datastorage.util.StorageTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File
import java.io.FileWriter

class InternalStorageActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    /**
     * Set in init before the click listener that reads it is attached.
     */
    lateinit var presenter: StorageTaskPresenterAPI
    var comment0 = "SENSITIVE INFORMATION ON INTERNAL STORAGE"
    var comment1 = "Reference link : https://developer.android.com/training/data-storage/app-specific#internal"
    var comment2 = "Reference Link : https://stuff.mit.edu/afs/sipb/project/android/docs/guide/topics/data/data-storage.html#filesInternal"
    var comment3 = "Solution : https://youtu.be/jqnCnMpzqE8"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_internal_storage)
        init_Toolbar(findViewById(R.id.toolbarTask), "${getString(R.string.internal_storage)} Task")
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)
        // Every tap triggers a fresh permission check, so permission can be granted on a later tap
        // after an earlier denial.
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            Dexter.withContext(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        showProgressBar(findViewById(R.id.progress))
                        getInternalStorageFlag(presenter = presenter)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // No progress bar was shown on this path, so there is nothing to hide.
                        showToastMsg("This task will not perform without permission allow.")
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                    }

                }).check()
        }

        // Runs the same check once when the screen starts. Its result is not used, because the tap
        // handler checks again before each request.
        Dexter.withContext(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                }

            }).check()
    }

    override fun onGetLogs(response: JsonObject) {
        val flag = dataStorage_ReverseFlag(response)
        // filesDir is the app's private internal directory. The folder is created only if it is
        // missing.
        val folder = File(filesDir, "InsecureDataStorage")
        if (!folder.exists()) {
            folder.mkdir()
        }
        try {
            // FileWriter without an append flag truncates the file, so each response replaces any
            // earlier flag.
            val file = File(folder, "InternalStorage.txt")
            // use closes the writer even if writing throws. The exception then reaches the catch
            // below.
            FileWriter(file).use { writer ->
                writer.append(flag)
                writer.flush()
            }
            showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        } catch (e: Exception) {
            showToastMsg("SOMETHING WRONG! WHILE SAVING FLAG!")
        }
        // Runs after both success and failure, so the progress bar never stays visible once a
        // response arrives.
        hideProgressBar(findViewById(R.id.progress))
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
