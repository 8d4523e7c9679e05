/*
 * Receives the misc task outcome: the JsonObject reply through onGetLogs, or the Throwable through
 * onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc.presenters

import com.google.gson.JsonObject

interface MiscTaskPresenterCallback {

    fun onError(t: Throwable)


    fun onGetLogs(response: JsonObject)


}
