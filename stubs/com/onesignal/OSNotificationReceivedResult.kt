// Stand-in for OneSignal 3.x's received result handed to NotificationExtenderService (com.onesignal.OSNotificationReceivedResult).
package com.onesignal

class OSNotificationReceivedResult(val payload: OSNotificationPayload)
