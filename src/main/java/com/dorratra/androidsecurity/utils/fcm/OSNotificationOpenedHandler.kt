/*
 * Handles taps on OneSignal notifications. It logs the full payload as JSON, logs the button id
 * when an action button was pressed, and opens HomeActivity in a new, cleared task through the
 * application context held in MainApp.ctx. Both start calls open the same screen, and only the
 * presence of additionalData decides which of the two fires.
 */
package com.dorratra.androidsecurity.utils.fcm

import android.content.Intent
import android.util.Log

import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class OSNotificationOpenedHandler : OneSignal.NotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenResult) {

        val actionType = result.action.type
        val data = result.notification.payload.additionalData
        val payloadJson = result.notification.payload.toJSONObject()

        Log.i("OSNotificationPayload", "result.notification.payload.toJSONObject().toString(): $payloadJson")
        if (data != null) {
            val intent = Intent(MainApp.ctx, HomeActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // clears the task it starts in, leaving HomeActivity as its only activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            MainApp.ctx.startActivity(intent)
        }

        if (actionType === OSNotificationAction.ActionType.ActionTaken) Log.i(
            "OneSignalExample",
            "Button pressed with id: " + result.action.actionID
        )

        // With additionalData present HomeActivity was started above, so it is started here only
        // without it.
        val intent = Intent(MainApp.ctx, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (data == null) MainApp.ctx.startActivity(intent)

    }

}
