/*
 * Receives either a JSON response or a Throwable from a request.
 */
package com.dorratra.androidsecurity.ui.activity.task.websocket.utils

import com.google.gson.JsonObject

interface SocketTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)

    fun onError(t: Throwable)
}
