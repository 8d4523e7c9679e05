/*
 * Builds and posts a local notification whenever a OneSignal notification arrives carrying
 * additionalData; without that data nothing happens here. The title and message are taken from the
 * data, a tap opens HomeActivity through a one-shot PendingIntent, and on Android 8.0 and later
 * the channel "0" is registered before posting.
 */
package com.dorratra.androidsecurity.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.onesignal.OSNotification
import com.onesignal.OneSignal

class OSNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification) {


        val data = notification.payload.additionalData
        if (data != null) {
            val intent = Intent(MainApp.ctx, HomeActivity::class.java)
            // If HomeActivity is already in the back stack, the activities above it are finished
            // instead of a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once, so a second tap on the same
            // notification does nothing.
            val pendIntent = PendingIntent.getActivity(MainApp.ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT)

            val notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val channelId = "0"
            // Missing "title" or "message" keys fall back to "". The title becomes the content
            // title and the message the content text.
            val notificationBuilder =
                NotificationCompat.Builder(MainApp.ctx, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(data.optString("title", ""))
                    .setContentText(data.optString("message", ""))
                    .setAutoCancel(true)
                    .setSound(notiSound)
                    .setContentIntent(pendIntent)

            val notificationManager = MainApp.ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels only exist from API 26; creating a channel whose id already
            // exists changes nothing except possibly its name, so calling this on every
            // notification is harmless.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build())

        }

    }


}
