package com.dorratra.androidsecurity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.dorratra.androidsecurity.ui.activity.task.deviceID.DeviceMacTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.GPSLocationTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.IMEITaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.IMSITaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.SSAIDTaskActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Robolectric does not model the hidden per-subscription IMSI getter that IMSITaskActivity calls
 * through reflection; this answers it from ShadowTelephonyManager's subscriber id, as a device does.
 */
@Implements(TelephonyManager::class)
class SubscriberIdShadow : ShadowTelephonyManager() {
    @Implementation
    protected fun getSubscriberId(subId: Int): String? = getSubscriberId()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SubscriberIdShadow::class])
class DeviceIdTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun up() {
        Lab.up()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    private fun tap(a: Activity): String {
        a.findViewById<View>(R.id.btnCheckFlag).performClick()
        return a.findViewById<TextView>(R.id.tvData).text.toString()
    }

    private fun assertFlag(a: Activity, code: String) {
        tap(a)
        assertEquals("Your flag is:\n\n" + Lab.flag(code), dialogText())
        assertEquals("FLAG RECEIVED SUCCESSFULLY.", ShadowToast.getTextOfLatestToast())
    }

    private fun setMac(mac: String?) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setMacAddress(mac)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(info)
    }

    private val telephony get() = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)

    private fun simInSlot0() = shadowOf(app.getSystemService(SubscriptionManager::class.java))
        .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo())

    /** What the fused location provider hands the screen's callback for a fix. */
    private fun fix(a: GPSLocationTaskActivity, lat: Double, lon: Double) {
        val field = GPSLocationTaskActivity::class.java.getDeclaredField("locationUpdates").apply { isAccessible = true }
        val location = Location("fused").apply { latitude = lat; longitude = lon }
        (field.get(a) as LocationCallback).onLocationResult(LocationResult.create(listOf(location)))
    }

    @Test
    fun ssaidShowsTheAndroidIdAndTheTaskValueGivesTheFlag() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val a = launch<SSAIDTaskActivity>()
        assertEquals("Your SSAID/Android ID is: 9774d56d682e549c", tap(a))
        assertEquals("PLEASE FOLLOW TASK DETAILS PROPERLY.", ShadowToast.getTextOfLatestToast())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "FFFF0000FFFF1337")
        assertFlag(a, "ssaid")
    }

    @Test
    fun macShowsTheWifiMacAndTheTaskValueGivesTheFlag() {
        setMac("a4:5e:60:c2:11:0f")
        val a = launch<DeviceMacTaskActivity>()
        assertEquals("Your MAC Address is : A4:5E:60:C2:11:0F", tap(a))
        setMac("01:02:03:04:05:06")
        assertFlag(a, "mac")
    }

    @Test
    fun gpsSaysNoFixThenShowsTheFixAndTheTaskFixGivesTheFlag() {
        val a = launch<GPSLocationTaskActivity>()
        assertEquals("LOCATION NOT FOUND!: ", tap(a))
        fix(a, 48.858370, 2.294481)
        assertEquals("YOUR CURRENT LOCATION IS : \nlatitude: 48.85837 \nlongitude: 2.294481", tap(a))
        fix(a, 29.979187, 31.134155)
        assertFlag(a, "gps")
    }

    @Test
    fun gpsRefusedPermissionClosesTheScreen() {
        val a = launch<GPSLocationTaskActivity>()
        // The location settings are satisfied (the system dialog answered OK): the screen asks for location.
        shadowOf(a).callOnActivityResult(111, Activity.RESULT_OK, null)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("YOU NEED TO GRANT PERMISSION", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun gpsUpdatesStartAgainWhenTheScreenComesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = Robolectric.buildActivity(GPSLocationTaskActivity::class.java).setup()
        val progress = screen.get().findViewById<View>(R.id.progress)
        // The location settings are satisfied: updates start and the spinner waits for the first fix.
        shadowOf(screen.get()).callOnActivityResult(111, Activity.RESULT_OK, null)
        fix(screen.get(), 48.858370, 2.294481)
        assertEquals(View.GONE, progress.visibility)
        // The user looks at another app (updates are removed) and comes back: updates are asked for again.
        screen.pause().stop().restart().resume()
        assertEquals(View.VISIBLE, progress.visibility)
    }

    @Test
    fun imeiShowsTheDeviceImeiAndTheTaskValueGivesTheFlag() {
        telephony.setImei("490154203237518")
        val a = launch<IMEITaskActivity>()
        assertEquals("YOUR IMEI NUMBER IS : 490154203237518", tap(a))
        telephony.setImei("351337133713370")
        assertFlag(a, "imei")
    }

    @Test
    fun imsiShowsTheSimImsiAndTheTaskValueGivesTheFlag() {
        simInSlot0()
        telephony.setSubscriberId("310260000000000")
        val a = launch<IMSITaskActivity>()
        assertEquals("YOUR IMSI NUMBER IS : 310260000000000", tap(a))
        telephony.setSubscriberId("431337133713373")
        assertFlag(a, "imsi")
    }

    @Test
    fun shortCoordinateNullMacAndNoSimShowTheMismatch() {
        val gps = launch<GPSLocationTaskActivity>()
        fix(gps, 30.5, 31.0)
        assertEquals("YOUR CURRENT LOCATION IS : \nlatitude: 30.5 \nlongitude: 31.0", tap(gps))

        setMac(null)
        assertEquals("Your MAC Address is : Unknown", tap(launch<DeviceMacTaskActivity>()))

        telephony.setSubscriberId("431337133713373")
        assertEquals("YOUR IMSI NUMBER IS : Unknown", tap(launch<IMSITaskActivity>()))
        assertEquals("PLEASE FOLLOW TASK DETAILS PROPERLY.", ShadowToast.getTextOfLatestToast())
        // A SIM in slot 0 that gives no IMSI
        simInSlot0()
        telephony.setSubscriberId(null)
        assertEquals("YOUR IMSI NUMBER IS : Unknown", tap(launch<IMSITaskActivity>()))
    }
}
