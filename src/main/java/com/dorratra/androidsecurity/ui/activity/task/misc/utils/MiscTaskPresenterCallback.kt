/*
 * Receives the outcome of the flag request: either the JSON reply or the error.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc.utils

import com.google.gson.JsonObject

interface MiscTaskPresenterCallback  {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
