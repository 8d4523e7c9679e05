// Stand-in for OneSignal 3.x's notification payload (com.onesignal.OSNotificationPayload).
package com.onesignal

import org.json.JSONObject

class OSNotificationPayload @JvmOverloads constructor(
    val notificationID: String? = null,
    val title: String? = null,
    val body: String? = null,
    val additionalData: JSONObject? = null
) {
    /**
     * This stub's toJSONObject writes only these four fields, while the SDK's payload also
     * serializes icons, sound, buttons and grouping.
     */
    fun toJSONObject(): JSONObject = JSONObject()
        .put("notificationID", notificationID)
        .put("title", title)
        .put("body", body)
        .put("additionalData", additionalData)
}
