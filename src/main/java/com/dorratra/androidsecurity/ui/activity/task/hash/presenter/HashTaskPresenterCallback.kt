/*
 * Receives the hash task outcome: the JsonObject reply through onGetLogs, or the Throwable through
 * onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.hash.presenter

import com.google.gson.JsonObject

interface HashTaskPresenterCallback {

    fun onError(t: Throwable)


    fun onGetLogs(response: JsonObject)


}
