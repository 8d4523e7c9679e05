// Stand-in for OneSignal 3.x's received notification (com.onesignal.OSNotification): its payload.
package com.onesignal

class OSNotification(val payload: OSNotificationPayload)
