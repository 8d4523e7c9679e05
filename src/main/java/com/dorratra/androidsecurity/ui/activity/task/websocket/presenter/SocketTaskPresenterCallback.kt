/*
 * Receives the outcome of a flag request: a JsonObject response or a Throwable.
 */
package com.dorratra.androidsecurity.ui.activity.task.websocket.presenter

import com.google.gson.JsonObject

interface SocketTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
