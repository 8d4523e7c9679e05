/*
 * Receives the encrypt request's JsonObject reply, or the Throwable that ended it.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption.utils

import com.google.gson.JsonObject

interface EncryptTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
