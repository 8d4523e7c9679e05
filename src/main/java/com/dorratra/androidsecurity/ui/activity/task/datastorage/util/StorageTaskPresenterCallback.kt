/*
 * The contract a task activity implements to receive either the parsed JSON response or the
 * failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage.util

import com.google.gson.JsonObject

import java.io.IOException

interface StorageTaskPresenterCallback {
    @Throws(IOException::class)
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
