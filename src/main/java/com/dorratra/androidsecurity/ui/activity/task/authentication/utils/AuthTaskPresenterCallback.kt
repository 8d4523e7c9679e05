/*
 * Receives presenter results on the main thread: task checks, fetched logs and errors.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.utils

import com.google.gson.JsonObject

interface AuthTaskPresenterCallback {
    fun onTaskCheck(response : JsonObject)
    fun onGetLogs(response : JsonObject)
    fun onError(t : Throwable)
}
