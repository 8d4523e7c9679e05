// Stand-in for OneSignal 3.x's NotificationExtenderService (com.onesignal.NotificationExtenderService): the app's
// subclass is handed a push by processPush (OneSignal.deliverPush does that for the service declared with the action
// "com.onesignal.NotificationExtender"); displayNotification posts it (title, body) through NotificationManager,
// after the OverrideSettings extender.
package com.onesignal

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

abstract class NotificationExtenderService : Service() {

    class OverrideSettings {
        var extender: NotificationCompat.Extender? = null
    }

    private var pushContext: Context? = null
    private var payload: OSNotificationPayload? = null

    abstract fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean

    override fun onBind(intent: Intent?): IBinder? = null

    /** Hands a push to this service; returns what onNotificationProcessing answered. */
    fun processPush(context: Context, payload: OSNotificationPayload): Boolean {
        pushContext = context
        this.payload = payload
        return onNotificationProcessing(OSNotificationReceivedResult(payload))
    }

    fun displayNotification(overrideSettings: OverrideSettings): OSNotificationDisplayedResult {
        val context = pushContext ?: this
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val icon = context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info
        var builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(payload?.title)
            .setContentText(payload?.body)
            .setAutoCancel(true)
        overrideSettings.extender?.let { builder = it.extend(builder) }
        val id = nextId++
        manager.notify(id, builder.build())
        return OSNotificationDisplayedResult(id)
    }

    companion object {
        const val ACTION = "com.onesignal.NotificationExtender"
        private const val CHANNEL_ID = "onesignal_default"
        private var nextId = 1000
    }
}
