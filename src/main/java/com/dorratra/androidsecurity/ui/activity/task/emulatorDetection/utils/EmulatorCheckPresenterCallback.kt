/*
 * Callback for an emulator-check request: a JSON reply or a failure.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils

import com.google.gson.JsonObject

interface EmulatorCheckPresenterCallback{
    fun onGetLogs(response : JsonObject)
    fun onError(t : Throwable)
}
