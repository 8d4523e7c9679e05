/*
 * Intercepts OneSignal notifications before they are shown, tints each one red through a
 * NotificationCompat extender, displays it with displayNotification and logs the Android
 * notification id it gets back.
 */
package com.dorratra.androidsecurity.utils.fcm

import android.util.Log

import androidx.core.app.NotificationCompat

import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult

import java.math.BigInteger

class OSNotificationExtenderService : NotificationExtenderService() {


    override fun onNotificationProcessing(receivedResult: OSNotificationReceivedResult): Boolean {

        val overrideSettings = OverrideSettings()
        overrideSettings.extender = object : NotificationCompat.Extender {

            // BigInteger reads FFFF0000 as 4294901760, outside the Int range; toInt keeps the low
            // 32 bits, giving -65536, the ARGB int for opaque red.
            override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {

                // Sets the notification color to red.
                return builder.setColor(BigInteger("FFFF0000", 16).toInt())
            }
        }

        val displayedResult = displayNotification(overrideSettings)
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId)

        // Returning true tells OneSignal the notification was handled here, so it does not display
        // its own copy as well.
        return true
    }


}
