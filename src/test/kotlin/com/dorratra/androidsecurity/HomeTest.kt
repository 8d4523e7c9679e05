package com.dorratra.androidsecurity

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ExpandableListView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dorratra.androidsecurity.ui.activity.HomeActivity
import com.dorratra.androidsecurity.ui.activity.SplashActivity
import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.TCPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.SuBinaryTaskActivity
import com.dorratra.androidsecurity.utils.fragment.HomeWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun up() = Lab.up()

    private fun fragment(home: HomeActivity) =
        home.supportFragmentManager.findFragmentById(R.id.content_frame) as HomeWebViewFragment

    private fun pageUrl(home: HomeActivity) =
        shadowOf(fragment(home).requireView().findViewById<WebView>(R.id.mWebView)).lastLoadedUrl

    /** Opens a child of the drawer menu as a user taps it. */
    private fun open(home: HomeActivity, group: Int, child: Int) {
        home.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val list = home.findViewById<ExpandableListView>(R.id.expandableListView)
        list.expandGroup(group)
        val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
        list.performItemClick(null, flat, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun groupOf(home: HomeActivity, title: Int) = home.headerList.indexOfFirst { it.menuName == home.getString(title) }

    @Test
    fun splashPassesToHomeAfterThreeSeconds() {
        val splash = launch<SplashActivity>()
        assertEquals(null, startedFrom(splash))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(HomeActivity::class.java.name, startedFrom(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun homeShowsTitleHomePageAndEveryMenuGroup() {
        val home = launch<HomeActivity>()
        assertEquals(home.getString(R.string.menu_home), home.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("http://securitylab.example/", pageUrl(home))
        val list = home.findViewById<ExpandableListView>(R.id.expandableListView)
        assertEquals(home.headerList.size, list.expandableListAdapter.groupCount)
        assertEquals(20, list.expandableListAdapter.groupCount)
        val group = groupOf(home, R.string.title_root_detection)
        list.expandGroup(group)
        assertTrue(list.isGroupExpanded(group))
        assertEquals(home.getString(R.string.root_management),
            (list.expandableListAdapter.getChild(group, 1) as com.dorratra.androidsecurity.ui.menu.MenuModel).menuName)
    }

    @Test
    fun menuEntryOpensItsPageAndTaskScreen() {
        val home = launch<HomeActivity>()
        open(home, groupOf(home, R.string.non_http_traffic_title), 1)
        assertEquals(home.getString(R.string.tcp_traffic), home.supportActionBar!!.title.toString())
        assertEquals("http://securitylab.example/tcp.php", pageUrl(home))
        val task = fragment(home).requireView().findViewById<View>(R.id.fabTask)
        task.performClick()
        assertFalse(home.isFinishing)
        assertEquals(TCPTrafficActivity::class.java.name, startedFrom(home)!!.component!!.className)
    }

    @Test
    fun turningTheDeviceKeepsThePageAndTitle() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        open(home, groupOf(home, R.string.title_http_traffic), 1)
        val title = home.supportActionBar!!.title.toString()
        val page = pageUrl(home)
        val landscape = Configuration(home.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
            screenWidthDp = home.resources.configuration.screenHeightDp
            screenHeightDp = home.resources.configuration.screenWidthDp
        }
        controller.configurationChange(landscape)
        assertTrue(home === controller.get())
        assertEquals(title, home.supportActionBar!!.title.toString())
        assertEquals(page, pageUrl(home))
    }

    @Test
    fun homeRecreatedBySystemStartsAgainAtHome() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        open(controller.get(), groupOf(controller.get(), R.string.title_http_traffic), 1)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val home = controller.get()
        assertEquals("http://securitylab.example/", pageUrl(home))
        assertEquals(home.getString(R.string.menu_home), home.supportActionBar!!.title.toString())
    }

    @Test
    fun gatedEntryWhoseCheckNeverFiredExplains() {
        val home = launch<HomeActivity>()
        MainApp.sharedPrefRootDetection.edit().putString("SuBinaryStr", "00").commit()
        open(home, groupOf(home, R.string.title_root_detection), 7)
        assertEquals(home.getString(R.string.su_binary), fragment(home).mMenuModel.menuName)
        fragment(home).requireView().findViewById<View>(R.id.fabTask).performClick()
        assertTrue(dialogText().isNotEmpty())
        assertEquals(null, startedFrom(home))

        MainApp.sharedPrefRootDetection.edit().putString("SuBinaryStr", "00F").commit()
        fragment(home).requireView().findViewById<View>(R.id.fabTask).performClick()
        assertEquals(SuBinaryTaskActivity::class.java.name, startedFrom(home)!!.component!!.className)
    }

    @Test
    fun shareCtfAndBackClosingTheDrawer() {
        val home = launch<HomeActivity>()
        shadowOf(home).clickMenuItem(R.id.action_share)
        val chooser = startedFrom(home)!!
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + home.packageName))

        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        home.findViewById<View>(R.id.tvCTF).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://ctf.securitylab.example/", pageUrl(home))
        assertEquals("Submit Flag (CTF)", home.supportActionBar!!.title.toString())

        drawer.openDrawer(GravityCompat.START, false)
        home.onBackPressed()
        repeat(60) { // no frames are drawn here: step the drawer's slide as drawing would
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(home.isFinishing)
        assertNotNull(fragment(home))
    }
}
