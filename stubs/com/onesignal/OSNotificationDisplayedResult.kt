// Stand-in for OneSignal 3.x's displayed result (com.onesignal.OSNotificationDisplayedResult): the posted notification's id.
package com.onesignal

class OSNotificationDisplayedResult(val androidNotificationId: Int)
