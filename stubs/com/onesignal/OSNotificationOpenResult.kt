// Stand-in for OneSignal 3.x's open result (com.onesignal.OSNotificationOpenResult).
package com.onesignal

class OSNotificationOpenResult(val notification: OSNotification, val action: OSNotificationAction)
