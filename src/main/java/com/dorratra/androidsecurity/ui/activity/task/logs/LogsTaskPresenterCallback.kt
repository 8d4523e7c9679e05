/*
 * Lets the log presenter report a server response or a failure back to its screen.
 */
package com.dorratra.androidsecurity.ui.activity.task.logs

import com.google.gson.JsonObject

interface LogsTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
