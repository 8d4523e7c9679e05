package com.dorratra.androidsecurity

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.utils.fcm.OSNotificationExtenderService
import com.dorratra.androidsecurity.utils.fragment.HomeWebViewFragment
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PushAndHintTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)
    private val red = 0xFFFF0000.toInt()

    @Before
    fun up() = Lab.up()

    @Test
    fun pushWithAdditionalDataPostsANotificationThatOpensHome() {
        val data = JSONObject().put("title", "New task").put("message", "Try it")
        OneSignal.deliverPush(app, OSNotificationPayload("n1", "Lab", "News", data))
        val posted = notifications.getNotification(0)
        assertEquals("New task", posted.extras.getCharSequence("android.title").toString())
        assertEquals("Try it", posted.extras.getCharSequence("android.text").toString())
        assertEquals(R.drawable.ic_notification, posted.smallIcon.resId)
        val opens = shadowOf(posted.contentIntent)
        assertTrue(opens.isActivityIntent)
        assertEquals(HomeActivity::class.java.name, opens.savedIntent.component!!.className)

        manager.cancelAll()
        OneSignal.deliverPush(app, OSNotificationPayload("n2", "Lab", "News", null))
        assertNull(notifications.getNotification(0))
    }

    @Test
    fun openingStartsHomeAndAnActionPressIsLogged() {
        OneSignal.openPush(OSNotificationPayload("n3", "Lab", "News"))
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").none { it.msg.startsWith("Button pressed") })

        OneSignal.openPush(OSNotificationPayload("n4", "Lab", "News"), "btnOpenLab")
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").any { it.msg == "Button pressed with id: btnOpenLab" })
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun extenderDisplaysThePushWithItsOverrideAndReportsHandled() {
        OneSignal.deliverPush(app, OSNotificationPayload("n5", "Lab", "Extended"))
        val shown = notifications.allNotifications.single()
        assertEquals(red, shown.color)
        assertEquals("Extended", shown.extras.getCharSequence("android.text").toString())
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").any { it.msg.startsWith("Notification displayed with id: ") })

        val service = Robolectric.buildService(OSNotificationExtenderService::class.java).create().get()
        assertTrue(service.processPush(app, OSNotificationPayload("n6", "Lab", "Again")))
    }

    /** Opens the menu entry [entry] on a fresh home screen and taps its Hint button. */
    private fun tapHint(entry: Int): HomeActivity {
        val home = launch<HomeActivity>()
        val name = home.getString(entry)
        val group = home.headerList.indexOfFirst { h -> home.childList[h].orEmpty().any { it.menuName == name } }
        val child = home.childList[home.headerList[group]]!!.indexOfFirst { it.menuName == name }
        val list = home.findViewById<ExpandableListView>(R.id.expandableListView)
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        list.expandGroup(group)
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.reset()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeWebViewFragment
        fragment.requireView().findViewById<View>(R.id.fabHint).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    @Test
    fun hintOnAPageWithAnAdUnitShowsNothingAndWithoutOneSaysComingSoon() {
        val withAd = tapHint(R.string.tcp_traffic)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(startedFrom(withAd))

        tapHint(R.string.web_socket)
        assertEquals("Coming Soon.", ShadowToast.getTextOfLatestToast())
    }
}
