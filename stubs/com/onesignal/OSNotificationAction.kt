// Stand-in for OneSignal 3.x's notification action (com.onesignal.OSNotificationAction): how the push was opened.
package com.onesignal

class OSNotificationAction(val type: ActionType, val actionID: String?) {
    enum class ActionType { Opened, ActionTaken }
}
