/*
 * Receives the presenter's outcome: either the JSON response or the failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters

import com.google.gson.JsonObject

interface RootTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
