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

class ExternalStorageActivity : OperationBaseActivity(), StorageTaskPresenterCallback {
    lateinit var presenter: StorageTaskPresenterAPI
    var comment0 = "SENSITIVE INFORMATION ON EXTERNAL STORAGE"
    var comment1 = "Reference link : https://developer.android.com/training/data-storage/app-specific#external"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_internal_storage)
        init_Toolbar(findViewById(R.id.toolbarTask), "${getString(R.string.external_storage)} Task")
        init()
    }

    private fun init() {
        presenter = StorageTaskPresenterAPI(this)
        findViewById<Button>(R.id.btnCheckStorageFlag).setOnClickListener {
            // Same flow as InternalStorageActivity: the flag request is sent only once the
            // permission is granted. A denial shows a toast and sends nothing.
            Dexter.withContext(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        showProgressBar(findViewById(R.id.progress))
                        getExternalStorageFlag(presenter = presenter)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        showToastMsg("This task will not perform without permission allow.")
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permission: PermissionRequest?,
                        token: PermissionToken?
                    ) {
                    }

                }).check()
        }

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
        // The file lives on external storage, under the app's external files directory, as
        // InsecureDataStorage/ExternalStorage.txt.
        val folder = File(getExternalFilesDir(null), "InsecureDataStorage")
        if (!folder.exists()) {
            folder.mkdir()
        }
        try {
            val file = File(folder, "ExternalStorage.txt")
            FileWriter(file).use { writer ->
                writer.append(flag)
                writer.flush()
            }
            showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
        } catch (e: Exception) {
            showToastMsg("SOMETHING WRONG! WHILE SAVING FLAG!")
        }
        hideProgressBar(findViewById(R.id.progress))
    }

    override fun onError(t: Throwable) {
        hideProgressBar(findViewById(R.id.progress))
        showToastMsg("SOMETHING WRONG!")
    }
}
