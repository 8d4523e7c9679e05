// Stand-in for the OneSignal 3.x push client (com.onesignal.OneSignal): startInit(context)...init() keeps the two
// handlers; no network. A push is handed to it with deliverPush (the extender service declared for the action
// "com.onesignal.NotificationExtender", if any, processes it, then the received handler gets it) and a tap on it with
// openPush (the opened handler gets it): the stand-in's way in for tests and runs, as the SDK would on a push.
package com.onesignal

import android.content.Context
import android.content.Intent

object OneSignal {

    interface NotificationReceivedHandler {
        fun notificationReceived(notification: OSNotification)
    }

    interface NotificationOpenedHandler {
        fun notificationOpened(result: OSNotificationOpenResult)
    }

    internal var receivedHandler: NotificationReceivedHandler? = null
    internal var openedHandler: NotificationOpenedHandler? = null

    class Builder internal constructor(internal val context: Context) {
        private var receivedHandler: NotificationReceivedHandler? = null
        private var openedHandler: NotificationOpenedHandler? = null

        fun setNotificationReceivedHandler(handler: NotificationReceivedHandler): Builder {
            receivedHandler = handler
            return this
        }

        fun setNotificationOpenedHandler(handler: NotificationOpenedHandler): Builder {
            openedHandler = handler
            return this
        }

        fun init() {
            OneSignal.receivedHandler = receivedHandler
            OneSignal.openedHandler = openedHandler
        }
    }

    @JvmStatic
    fun startInit(context: Context): Builder = Builder(context)

    /** A push arrives: the app's extender service (if declared) processes it, then the received handler gets it. */
    @JvmStatic
    fun deliverPush(context: Context, payload: OSNotificationPayload) {
        val intent = Intent(NotificationExtenderService.ACTION).setPackage(context.packageName)
        val service = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo?.name
        if (service != null) {
            val extender = Class.forName(service).getDeclaredConstructor().newInstance() as NotificationExtenderService
            extender.processPush(context, payload)
        }
        receivedHandler?.notificationReceived(OSNotification(payload))
    }

    /** The user taps the push (actionID: a button's id, or null for the notification itself). */
    @JvmStatic
    @JvmOverloads
    fun openPush(payload: OSNotificationPayload, actionID: String? = null) {
        val type = if (actionID == null) OSNotificationAction.ActionType.Opened else OSNotificationAction.ActionType.ActionTaken
        openedHandler?.notificationOpened(OSNotificationOpenResult(OSNotification(payload), OSNotificationAction(type, actionID)))
    }
}
