/*
 * Lets the hash presenter hand back a JSON response or a failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.hash.utils

import com.google.gson.JsonObject

interface HashTaskPresenterCallback {

    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
