/*
 * Declares the two outcomes a device-ID request reports: response or failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID.utils

import com.google.gson.JsonObject

interface DeviceIDTaskPresenterCallback {
    fun onGetLogs(response: JsonObject)
    fun onError(t: Throwable)
}
