/*
 * Displays one menu entry as a web page, with a floating hint button and a floating task button.
 * During view creation the fragment configures the WebView, loads the entry's page or shows an
 * offline panel, and sets whether the button group is visible. It then runs the hint logic in
 * silent mode, which starts a rewarded ad load for entries that have an ad unit. A tap on the hint
 * button runs the same hint logic with feedback turned on. A tap on the task button matches the
 * menu name against a long chain of string resources and opens the matching task activity, but
 * some entries open only after a stored detection result passes checkStatus or
 * checkEmulatorStatus. Back presses step back through the WebView history before the activity
 * handles them.
 */
package com.dorratra.androidsecurity.utils.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.dorratra.androidsecurity.MainApp
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.anti_debugging.IsDebuggerActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce1.FA2OTPBruteForceActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.bruteforce2.FA2OTPBruteForce2Activity
import com.dorratra.androidsecurity.ui.activity.task.authentication.integrityValidation.FA2IntegrityValidationActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.otpLeakage.FA2TaskActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.responseManipulation.FA2ResponseManipulationActivity
import com.dorratra.androidsecurity.ui.activity.task.authentication.statusManipulation.FA2StatusCodeManipulationActivity
import com.dorratra.androidsecurity.ui.activity.task.binary.RpathTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.contentprovider.FileSystemExposeTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.contentprovider.SQLinjectionTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ActivityDataTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.AppBackupTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ClipBoardTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.EncryptRealmDBActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.EncryptSQLiteDBActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ExternalStorageActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.InternalStorageActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.KeyChainTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.KeyStoreTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.KeyboardCacheTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.MemoryActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.RealmDataBaseActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.SQLiteDataBaseActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.ScreenshotsActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.SharedPreferencesTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.UserDictionaryCacheTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.datastorage.UserInterfaceTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.DeviceMacTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.GPSLocationTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.deviceID.SSAIDTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.DebugFlagActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.DeviceIDsActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.FileBasedCheckingActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.HardwareSpecificationsActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.IPBasedCheckingActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.NetworkOperatorNamesActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.PackageNamesActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.QEMUDetectionActivity
import com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.VirtualPhoneNumberActivity
import com.dorratra.androidsecurity.ui.activity.task.enc.CaesarCipherTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.AESActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.BlowfishActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.DESTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.PredictableInitializationVectorActivity
import com.dorratra.androidsecurity.ui.activity.task.encryption.RC4Activity
import com.dorratra.androidsecurity.ui.activity.task.encryption.RSAActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.MD4HashActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.MD5HashActivity
import com.dorratra.androidsecurity.ui.activity.task.hash.SHA1HashActivity
import com.dorratra.androidsecurity.ui.activity.task.logs.LogsTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor1Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor2Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor3Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor4Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor5Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor6Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.Backdoor7Activity
import com.dorratra.androidsecurity.ui.activity.task.misc.QRCodeActivity
import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.TCPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.nonhttptraffic.UDPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.publicKeyPinning.PublicKeyPinning2Activity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.BusyBoxBinaryTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.DangerousPropsTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.PotentiallyDangerousTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RWSystemTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RootCloakingTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.RootManagementTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.SuBinaryTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.SuExistsTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.rootDetection.TestKeysTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.trafficanalysis.HTTPSTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.trafficanalysis.HTTPTrafficActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.BruteforceActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.CommonWebAppTaskActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.HTML5ControlsActivity
import com.dorratra.androidsecurity.ui.activity.task.webApplications.LoginBypassActivity
import com.dorratra.androidsecurity.ui.activity.task.websocket.WebSocketActivity
import com.dorratra.androidsecurity.ui.activity.task.websocket.WebSocketSecureActivity
import com.dorratra.androidsecurity.ui.menu.MenuModel
import com.dorratra.androidsecurity.utils.AppUtils
import com.nambimobile.widgets.efab.ExpandableFabLayout

/**
 * All behaviour is driven by mMenuModel. Its url is loaded, hasTask decides whether the task
 * buttons show, and menuName selects both the hint action and the task screen. The fragment
 * manager re-creates it with the empty default, which HomeActivity then replaces with Home.
 */
class HomeWebViewFragment(var mMenuModel: MenuModel = MenuModel("", false, false, "", false, false)) : Fragment(), View.OnClickListener {
    /**
     * Set from the "param1" argument in onCreate. It stays null when the fragment has no arguments
     * bundle or the bundle has no such key. param2 works the same way with its own key.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * A getter with no backing field, so every read returns the host activity at that moment. That
     * value is null while the fragment is detached. The task branches, the dialogs and the ad
     * calls all pass or dereference this value, so they need an attached fragment at the time they
     * run.
     */
    private val lifecycleActivity get() = activity

    /**
     * Stays null until init binds it from the inflated layout. The back callback, the WebView
     * client callbacks and webViewSetting all dereference it with !!, so none of them may run
     * before onCreateView has completed.
     */
    private var mWebView: WebView? = null
    private var tvHint: TextView? = null
    private var tvTask: TextView? = null
    /**
     * init makes this panel visible only when the connectivity check fails. Nothing in this class
     * hides it again, so it stays visible until the view is inflated again.
     */
    private var relInternet: RelativeLayout? = null
    /**
     * Receives the raw no_internet resource through Glide in the offline case. It stays empty when
     * the device is online.
     */
    private var ivNoInternet: ImageView? = null

    var type: String = ""
    /**
     * The listener's reward callback sets this to true. Nothing in this class resets it to false,
     * so one earned reward leaves it true for the rest of this fragment instance's life.
     */
    var isRewarded: Boolean = false


    /**
     * Stays null until startAd first runs, and each later startAd call assigns it again. The
     * resume, pause and destroy overrides forward to it only when it is non-null, so nothing is
     * forwarded before the first hint pass.
     */
    var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * onPageStarted shows this bar and onPageFinished hides it, so it stays visible for each page
     * load that the WebView client reports.
     */
    private var mProgreeBar: ProgressBar? = null
    /**
     * Toast text used by every hint branch that has no ad unit, and by the hint fallback branch.
     * redirectToTask's fallback shows a different, longer literal of its own.
     */
    private val comingSoon = "Coming Soon."

    /**
     * Runs before onCreateView. It captures the optional arguments and registers the back handler,
     * so the handler exists before the WebView it uses has been created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was created without a bundle. The let block is then
        // skipped and both params keep their null initial values.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        // The callback starts enabled, so the dispatcher hands back presses to it ahead of the
        // activity's own handling for as long as it stays enabled.
        val callback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            // Worked case: after the user follows two links, the history holds three pages. The
            // first two back presses move to the previous page each time. The third press finds no
            // history, disables the callback and passes the press on to the activity.
            override fun handleOnBackPressed() {
                if (mWebView!!.canGoBack()) {
                    mWebView!!.goBack()
                } else {
                    // The callback must be disabled before onBackPressed is called. Otherwise the
                    // dispatcher would route this same press back into this callback and the
                    // handler would call itself again. Nothing in this class enables it again, so
                    // later back presses bypass the WebView history.
                    isEnabled = false
                    requireActivity().onBackPressed()
                }
            }
        }
        // The fragment is passed as lifecycle owner, which ties the callback to the fragment's
        // lifecycle. The callback takes part only while the fragment is at least started, and it
        // is removed when the fragment is destroyed, so it does not outlive this instance.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false because the fragment manager attaches the returned view
        // itself. init must finish binding and configuring every view before the view is returned,
        // because later callbacks rely on the fields it sets.
        val view = inflater.inflate(R.layout.fragment_home_webview, container, false)
        init(view)
        return view
    }

    /**
     * The steps run in a fixed order. Click listeners are set first. The WebView then receives its
     * settings and its client before any url is loaded, so the first page already updates the
     * progress bar. The button group's visibility comes next, and the silent hint pass runs last.
     * Each step reads mMenuModel as it is at view creation.
     */
    private fun init(root: View) {

        // Every lookup in this method is a hard cast. If the layout has no view with that id, or
        // the view has a different type, the cast throws and view creation fails.
        val mExpandableFab = root.findViewById<View>(R.id.expandable_fab_layout) as ExpandableFabLayout
        // Only the options of the portrait configuration get this fragment as their click
        // listener. onClick tells the hint and task options apart by their view ids, fabHint and
        // fabTask.
        for (fabOption in mExpandableFab.portraitConfiguration.fabOptions) {
            fabOption.setOnClickListener(this)
        }
        tvHint = root.findViewById<View>(R.id.tvHint) as TextView
        tvTask = root.findViewById<View>(R.id.tvTask) as TextView
        relInternet = root.findViewById<View>(R.id.relInternet) as RelativeLayout
        ivNoInternet = root.findViewById<View>(R.id.ivNoInternet) as ImageView
        mProgreeBar = root.findViewById<View>(R.id.mProgreeBar) as ProgressBar
        mWebView = root.findViewById<View>(R.id.mWebView) as WebView
        // Settings are applied before the client is set and before loadUrl, so the first request
        // already carries the custom user agent and the no-cache mode.
        webViewSetting()
        mWebView!!.webViewClient = object : WebViewClient() {
            // Fires once for each page load that starts, including the first loadUrl and each link
            // followed inside the WebView. Each call makes the progress bar visible again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mProgreeBar!!.visibility = View.VISIBLE
            }

            // Every navigation the page requests is loaded again in this same WebView and is never
            // handed to another app. Returning true tells the WebView that this method has handled
            // the navigation, so the WebView does not load the url a second time on its own.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                view?.loadUrl(url!!)
                return true

            }

            // Hides the progress bar once the WebView reports the page as finished. If a page
            // start is not followed by a finish callback, the bar stays visible.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mProgreeBar!!.visibility = View.GONE
            }
        }

        // A WebChromeClient with no overrides, so every chrome callback keeps its base class
        // behaviour.
        mWebView!!.webChromeClient = object : WebChromeClient() {}
        // The connectivity check runs once, during view creation. When it fails, no url is loaded
        // and the offline panel appears instead. Nothing here tries again if the connection
        // returns later.
        if (AppUtils.isOnline(lifecycleActivity)) {
            // The address comes straight from mMenuModel. With the default model it is the empty
            // string, which is passed to loadUrl unchanged.
            mWebView!!.loadUrl(mMenuModel.url)
        } else {
            relInternet!!.visibility = View.VISIBLE
            // Glide.with(this) ties the image request to this fragment's lifecycle, so the request
            // is cleared when the fragment is destroyed. The image is taken from a raw resource
            // and needs no network.
            Glide
                .with(this)
                .load(R.raw.no_internet)
                .into(ivNoInternet!!)

        }

        // hasTask controls the whole expandable button group, so an entry without a task has
        // neither a hint button nor a task button. GONE also removes the group from the layout, so
        // it takes up no space.
        if (mMenuModel.hasTask) {
            mExpandableFab.visibility = View.VISIBLE
        } else {
            mExpandableFab.visibility = View.GONE
        }
        // Runs with action false. Entries that have an ad unit start a load whose listener never
        // calls show, and entries that only toast do nothing. A later tap on the hint button calls
        // startAd again with action true, which requests a new ad.
        redirectToHint(mMenuModel.menuName, false)
    }

    /**
     * Gets the rewarded video ad instance for the host activity, requests an ad for adUnit, and
     * sets a listener. That listener shows the ad on load only when action is true, and it records
     * an earned reward in isRewarded. Each call sets a new listener on the instance it fetched, so
     * the action of the latest call decides what happens on the next load event.
     */
    fun startAd(adUnit: String, action: Boolean) {
        // lifecycleActivity must be non-null here, so this needs an attached fragment. Both init
        // and a hint button tap run while the fragment is attached.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(lifecycleActivity)
        // The request is built with no targeting options. The load finishes asynchronously and
        // reports its result through the listener callbacks below.
        mRewardedVideoAd!!.loadAd(adUnit, AdRequest.Builder().build())
        mRewardedVideoAd!!.setRewardedVideoAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoAdLoaded() {
                // The ad is only shown when the user asked for the hint
                if (action && mRewardedVideoAd!!.isLoaded) {
                    // isLoaded is checked as well, so show is called only on an ad the instance
                    // reports as ready.
                    mRewardedVideoAd!!.show()
                }
            }

            // The opened, started, closed, left-application, failed-to-load and completed events
            // all have empty bodies. Nothing in this class reacts to them.
            override fun onRewardedVideoAdOpened() {
            }

            override fun onRewardedVideoStarted() {
            }

            override fun onRewardedVideoAdClosed() {
            }

            // The only callback that changes state. The reward item's amount and type are not
            // read, only the fact that a reward arrived.
            override fun onRewarded(reward: RewardItem?) {
                isRewarded = true
            }

            override fun onRewardedVideoAdLeftApplication() {
            }

            // A failed load leaves the ad field, isRewarded and the listener unchanged. No retry
            // is made here, and the user gets no message.
            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            }

            override fun onRewardedVideoCompleted() {
            }
        })
    }

    /**
     * Forwards the resume to the ad before calling super. The null check skips this step until the
     * first startAd call has created the ad.
     */
    override fun onResume() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd!!.resume(lifecycleActivity)
        super.onResume()
    }

    /**
     * Forwards the pause to the ad first, so the ad is paused before the fragment itself finishes
     * pausing.
     */
    override fun onPause() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd!!.pause(lifecycleActivity)
        super.onPause()
    }

    /**
     * Releases the ad's resources for the host activity when the fragment is destroyed. The field
     * is not cleared afterwards, so it still refers to the destroyed instance.
     */
    override fun onDestroy() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd!!.destroy(lifecycleActivity)
        super.onDestroy()
    }

    /**
     * Compares menuName with one string resource after another, and the first equal resource picks
     * the branch. If two resources held the same text, only the earlier branch could run. Each
     * branch either calls startAd with its own ad unit, passing action through, or shows the
     * coming soon toast only when action is true. With action false, from init, the toast branches
     * are silent. With action true, from the hint button, every name gives some visible result.
     */
    private fun redirectToHint(menuName: String?, action: Boolean) {
        // Worked case: a menuName equal to the http_traffic text with action false loads the HTTP
        // traffic ad unit and never shows it. The same name with action true loads that unit again
        // and shows the ad as soon as the listener reports it loaded.
        if (menuName == getString(R.string.http_traffic)) {
            val mAdUnit = getString(R.string.ads_unit_http_traffic)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.https_traffic)) {
            val mAdUnit = getString(R.string.ads_unit_https_traffic)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.public_key_pinning_1)) {
            // Hint toasts use MainApp.ctx, the application context, rather than the host activity.
            // Toasts are still produced here when lifecycleActivity is null.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.public_key_pinning_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.public_key_pinning_3)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.public_key_pinning_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.tcp_traffic)) {
            // The TCP and UDP traffic entries each load their own ad unit. Their task screens open
            // without any gate.
            val mAdUnit = getString(R.string.ads_unit_tcp_traffic)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.udp_traffic)) {
            val mAdUnit = getString(R.string.ads_unit_udp_traffic)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.web_socket)) {
            // The two web socket entries only toast on hint, but redirectToTask opens a screen for
            // both of them.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.web_socket_secure)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.root_management)) {
            // The nine root detection entries from here through rw_system have no ad unit, so the
            // hint button only toasts for them. Their task screens are gated by checkStatus in
            // redirectToTask.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.potentially_dangerous)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.root_clocking)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.text_keys)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.dangerous_props)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.busybox_binaries)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.su_binary)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.su_exists)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.rw_system)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.emulator_detection)) {
            // emulator_detection and the anti-debugging entries that follow have no ad either. The
            // individual emulator checks, such as virtual_phone_no or qemu, appear only in
            // redirectToTask. Here they reach the final else branch and toast in the same way.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.debugger_detection)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.PMS_Hook_Detection)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Checking_TracerPid)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Using_Fork_and_ptrace)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Frida_Detection)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Anti_safetynet)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Debuggable_Flag)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.isDebugger_Connected)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.Timer_Checks)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.JDWP_Related_Data_Structures)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.sqlite_db)) {
            // Of the storage and database entries between here and menu_3_23, only shared_pref and
            // internal_storage load an ad. All the others only toast, even though each of them
            // opens a task screen.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.sqlite_edb)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.realm_db)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.realm_edb)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.shared_pref)) {
            val mAdUnit = getString(R.string.ads_unit_sqlite_unencrypted)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.internal_storage)) {
            val mAdUnit = getString(R.string.ads_unit_http_traffic)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.external_storage)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.keystore)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.keychain)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.keyboard_cache)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.user_interface)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.app_backup)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.screenshots)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_3_20)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_3_21)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_3_22)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_3_23)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.info_logs)) {
            // All six log levels share the same logs ad unit string, but each branch calls startAd
            // itself. Every hint tap on a log entry therefore starts a fresh load and installs a
            // fresh listener.
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.error_logs)) {
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.warning_logs)) {
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.debug_logs)) {
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.verbose_logs)) {
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.wtf_logs)) {
            val mAdUnit = getString(R.string.ads_unit_logs)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.sql_injection)) {
            // SQL injection and menu_3_16 only toast here. Both open task screens with a title
            // extra in redirectToTask.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_3_16)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_5)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_6)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_7)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_8)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_9)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_10)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_1_1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_1_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_1_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_1_5)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_1_6)) {
            // Of the cipher and hash entries menu_4_*, only menu_4_1_6 has an ad unit. Every other
            // entry in that group only toasts on hint.
            val mAdUnit = getString(R.string.ads_unit_aes_demo)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_4_1_7)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_2_1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_3_1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_3_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_4_3_3)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_6_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_6_1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_6_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_6_3)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_6_5)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_7_1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_7_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_7_3)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_7_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_7_7)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_1)) {
            // Most web application entries menu_8_* load their own ad unit. menu_8_4, 8_6, 8_14,
            // 8_18, 8_20, 8_22, 8_25, 8_27, 8_28, 8_29 and 8_32 only toast. Of those, 8_14 and
            // 8_22 still open a web task screen in redirectToTask.
            val mAdUnit = getString(R.string.ads_HTML5_Controls)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_2)) {
            val mAdUnit = getString(R.string.ads_Bruteforce)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_3)) {
            val mAdUnit = getString(R.string.ads_Login_Bypass_Cookies_Manipulation)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_5)) {
            val mAdUnit = getString(R.string.ads_XXE)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_6)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_7)) {
            val mAdUnit = getString(R.string.ads_Encoding_Hashing)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_8)) {
            val mAdUnit = getString(R.string.ads_JavaScript_Info_leak)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_9)) {
            val mAdUnit = getString(R.string.ads_Server_Fingerprint)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_10)) {
            val mAdUnit = getString(R.string.ads_Client_Side_Validation_Bypass)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_11)) {
            val mAdUnit = getString(R.string.ads_User_Password_Enumeration)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_12)) {
            val mAdUnit = getString(R.string.ads_OTP_Bruteforce)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_13)) {
            val mAdUnit = getString(R.string.ads_JWT_Misconfiguration)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_14)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_15)) {
            val mAdUnit = getString(R.string.ads_REST_API_HTTP_Methods)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_16)) {
            val mAdUnit = getString(R.string.ads_SSRF)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_17)) {
            val mAdUnit = getString(R.string.ads_Unrestricted_File_Upload)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_18)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_19)) {
            val mAdUnit = getString(R.string.ads_RFI)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_20)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_21)) {
            val mAdUnit = getString(R.string.ads_XPATH_Injection)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_22)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_23)) {
            val mAdUnit = getString(R.string.ads_RIA_Cross_Domain_Policy)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_24)) {
            val mAdUnit = getString(R.string.ads_Default_Credentials)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_25)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_26)) {
            val mAdUnit = getString(R.string.ads_S3_bucket_misconfiguration)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_27)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_28)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_29)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_30)) {
            val mAdUnit = getString(R.string.ads_SSTI)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_31)) {
            val mAdUnit = getString(R.string.ads_Review_comment_and_Metadata)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_32)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.menu_8_33)) {
            val mAdUnit = getString(R.string.ads_Old_Backup_Files)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_34)) {
            val mAdUnit = getString(R.string.ads_Insecure_Direct_Object_Reference)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.menu_8_35)) {
            val mAdUnit = getString(R.string.ads_JSON_to_XXE)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string.qr)) {
            // The QR entry, the seven backdoor entries and deeplink only toast on hint. All of
            // them except deeplink open a screen in redirectToTask.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor1)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor3)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor4)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor5)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor6)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.backdoor7)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.deeplink)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string._2FA)) {
            // Of the 2FA entries, only _2FA and _2FA_status_code_man have ad units. The other 2FA
            // entries and the lock and credential entries below only toast.
            val mAdUnit = getString(R.string.ads_unit_2fa)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string._2FA_SMS)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string._2FA_status_code_man)) {
            val mAdUnit = getString(R.string.ads_unit_2fa_status_manip)
            startAd(mAdUnit, action)
        } else if (menuName == getString(R.string._2FA_brute)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string._2FA_brute_2)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string._2FA_int_valid)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.biometric)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.confirm_credentials)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else if (menuName == getString(R.string.application_lock)) {
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        } else {
            // Reached when menuName matches none of the names above, which includes a null
            // menuName and names that exist only in redirectToTask. It behaves like the other
            // toast branches and stays silent when action is false.
            if (action) AppUtils.showToast(MainApp.ctx, comingSoon)
        }

    }

    /**
     * Opens the task activity for the current menu name, using the same first-match chain as
     * redirectToHint over a partly different set of names. Each branch that launches calls
     * startActivity from this fragment and then overridePendingTransition(0, 0) on the host
     * activity. Nine root detection branches gate on checkStatus and nine emulator branches gate
     * on checkEmulatorStatus. When a gate fails, an explanatory dialog opens and the activity is
     * not started. Some branches attach string extras.
     */
    private fun redirectToTask() {
        // Read at click time, not at view creation. If mMenuModel is replaced later, this method
        // follows the new model, while the loaded page and the button visibility still reflect the
        // old one.
        val menuName = mMenuModel.menuName
        // Empty branches are menu entries without a task screen
        if (menuName == getString(R.string.http_traffic)) {
            val intent = Intent(lifecycleActivity, HTTPTrafficActivity::class.java)
            startActivity(intent)
            // Both animation resources are 0, so the activity switch happens without a transition.
            // The call must come directly after startActivity to take effect for that start.
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.https_traffic)) {
            val intent = Intent(lifecycleActivity, HTTPSTrafficActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.public_key_pinning_1)) {
        } else if (menuName == getString(R.string.public_key_pinning_2)) {
            // public_key_pinning_2 is the only one of the four pinning entries that opens a
            // screen. The other three fall into empty branches.
            val intent = Intent(lifecycleActivity, PublicKeyPinning2Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.public_key_pinning_3)) {
        } else if (menuName == getString(R.string.public_key_pinning_4)) {
        } else if (menuName == getString(R.string.tcp_traffic)) {
            val intent = Intent(lifecycleActivity, TCPTrafficActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.udp_traffic)) {
            val intent = Intent(lifecycleActivity, UDPTrafficActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.web_socket)) {
            val intent = Intent(lifecycleActivity, WebSocketActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.web_socket_secure)) {
            val intent = Intent(lifecycleActivity, WebSocketSecureActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.root_management)) {
            // Worked case: the key read is RootManagementAppsStr. If nothing is stored under it,
            // the default "00" contains no F, so the dialog appears and the task activity is not
            // opened.
            if (!checkStatus("RootManagementApps")) {
                // The dialog needs the non-null host activity as its context. Its title comes from
                // the same resource that matched menuName, so the title always names the entry the
                // user tapped.
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.root_management),
                    "Please check the information page, application not found any Root Management Application on your device. If you want to practice with this task then install any Root manager application mentioned in the information page and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, RootManagementTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.potentially_dangerous)) {
            // Reads PotentiallyDangerousAppsStr from the root detection preferences. Only a stored
            // value that contains F opens PotentiallyDangerousTaskActivity. Any other stored
            // value, or no value at all, shows the dialog.
            if (!checkStatus("PotentiallyDangerousApps")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.potentially_dangerous),
                    "Please check the information page, application not found any Potentially Dangerous Application on your device. If you want to practice with this task then install any Potentially Dangerous application mentioned in the information page and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, PotentiallyDangerousTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.root_clocking)) {
            // The resource is named root_clocking, but the preference key is RootCloakingAppsStr.
            // The key string, not the resource name, decides which stored result is checked.
            if (!checkStatus("RootCloakingApps")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.root_clocking),
                    "Please check the information page, application not found any Root Cloaking Application on your device. If you want to practice with this task then install any Root Cloaking application mentioned in the information page and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, RootCloakingTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.text_keys)) {
            // Reads TestKeysStr. A stored value such as "F1" passes the check. A missing key falls
            // back to "00", which has no F, so the dialog about Test-Keys builds appears.
            if (!checkStatus("TestKeys")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.text_keys),
                    "Please check the information page, the application not found the Test Key signature on your device. If you want to practice with this task then install the Android AppSec application on a custom ROM device which is compiled through the Test-Keys."
                )
            } else {
                val intent = Intent(lifecycleActivity, TestKeysTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.dangerous_props)) {
            // Reads DangerousPropsStr. As in every gated branch, the check is a plain substring
            // test, so F anywhere in the stored value opens the task.
            if (!checkStatus("DangerousProps")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.dangerous_props),
                    "Please check the information page, the application not found on-device developer debugger options \"on\"  or ro.secure is 0 on your device. If you want to practice with this task then enable system-wide debugging and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, DangerousPropsTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.busybox_binaries)) {
            // Reads BusyBoxBinaryStr. The dialog text is built from two literals joined with +,
            // which produces one message string.
            if (!checkStatus("BusyBoxBinary")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.busybox_binaries),
                    "Please check the information page, the application not found busybox binary on your device.  If you want to practice with this task then install the " +
                            "BusyBox application or binary in device and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, BusyBoxBinaryTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.su_binary)) {
            // su_binary reads SuBinaryStr and su_exists below reads SuExistsStr. The two keys are
            // checked independently even though both branches show the same dialog text.
            if (!checkStatus("SuBinary")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.su_binary),
                    "Please check the information page, the application not found \"su\" binary on your device.  If you want to practice with this task then install the \"su\" binary in device and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, SuBinaryTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.su_exists)) {
            if (!checkStatus("SuExists")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.su_exists),
                    "Please check the information page, the application not found \"su\" binary on your device.  If you want to practice with this task then install the \"su\" binary in device and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, SuExistsTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.rw_system)) {
            // Reads RWSystemStr. A failed check leaves the user on this page with the dialog and
            // opens nothing.
            if (!checkStatus("RWSystem")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.rw_system),
                    "Please check the information page, the application not able to verify and check system directory on your device.  If you want to practice with this task first remount your system drive in writable mode and restart the application."
                )
            } else {
                val intent = Intent(lifecycleActivity, RWSystemTaskActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.SafetyNet)) {
        } else if (menuName == getString(R.string.state_system_call)) {
        } else if (menuName == getString(R.string.virtual_phone_no)) {
            // This is the first of the nine emulator gates. It reads VirtualPhoneNumberStr from
            // the emulator detection preferences, not the root ones, so a root result stored under
            // a similar name has no effect here.
            if (!checkEmulatorStatus("VirtualPhoneNumber")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.virtual_phone_no),
                    "Please check the information page, the application not able to match your phone number with emulated number . If you want to practice with this task then use Old Android Virtual Device (AVD)  and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, VirtualPhoneNumberActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.device_id)) {
            // Reads DeviceIDsStr from the emulator detection preferences. A stored value
            // containing F opens DeviceIDsActivity, and any other value shows the dialog.
            if (!checkEmulatorStatus("DeviceIDs")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.device_id),
                    "Please check the information page, the application not able to match your Device ID with emulated device ID. If you want to practice with this task then use Android Virtual Device (AVD) , VirusTotal, or Genymotion and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, DeviceIDsActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.hardware_spec)) {
            // Reads HardwareSpecificationStr. Note that the key is singular while the activity
            // name is plural.
            if (!checkEmulatorStatus("HardwareSpecification")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.hardware_spec),
                    "Please check the information page, the application not able to match your Device Hardware with emulated device Hardware specification. If you want to practice with this task then use Android Virtual Device (AVD) , VirusTotal, or Genymotion and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, HardwareSpecificationsActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }

        } else if (menuName == getString(R.string.qemu)) {
            // Reads QEMUStr. With nothing stored, the "00" default fails the check and the QEMU
            // dialog appears.
            if (!checkEmulatorStatus("QEMU")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.qemu),
                    "Please check the information page, the application not able to verify your device is running on QEmu. If you want to practice with this task then use Android Virtual Device (AVD)  or QEmu based emulator and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, QEMUDetectionActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.file_base)) {
            // Reads FileBasedStr from the emulator detection preferences.
            if (!checkEmulatorStatus("FileBased")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.file_base),
                    "Please check the information page, the application not able to match your Device file structure with emulated device. If you want to practice with this task then use ANDY, NOX , or Genymotion and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, FileBasedCheckingActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.ip)) {
            // Reads IPBasedStr. This gate follows the same pattern as the other emulator checks.
            if (!checkEmulatorStatus("IPBased")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.ip),
                    "Please check the information page, the application not able to match your Device IP with emulated device. If you want to practice with this task then use Android Virtual Device (AVD)  and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, IPBasedCheckingActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.check_package_name)) {
            // Reads PackageNamesBaseStr. The key has a Base suffix that the activity name does not
            // have.
            if (!checkEmulatorStatus("PackageNamesBase")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.check_package_name),
                    "Please check the information page, the application not able to match your Device package with emulated device. If you want to practice with this task then use ANDY, NOX , or Genymotion and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, PackageNamesActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.debug_flag)) {
            // Reads DebugFlagStr from the emulator detection preferences, not the root ones.
            if (!checkEmulatorStatus("DebugFlag")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.debug_flag),
                    "Please check the information page, the application not able to match your Device package with emulated device. If you want to practice with this task then use Android Virtual Device (AVD), or Genymotion and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, DebugFlagActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.check_operator_name)) {
            // Reads NetworkOperatorStr. This is the last emulator gate in the chain.
            if (!checkEmulatorStatus("NetworkOperator")) {
                AppUtils.showAlertDialog(
                    lifecycleActivity!!, getString(R.string.check_operator_name),
                    "Please check the information page, the application not able to match your Device Network operator name with emulated device. If you want to practice with this task then use Android Virtual Device (AVD)  and install application."
                )
            } else {
                val intent = Intent(lifecycleActivity, NetworkOperatorNamesActivity::class.java)
                startActivity(intent)
                lifecycleActivity!!.overridePendingTransition(0, 0)
            }
        } else if (menuName == getString(R.string.PMS_Hook_Detection)) {
        } else if (menuName == getString(R.string.Checking_TracerPid)) {
        } else if (menuName == getString(R.string.Using_Fork_and_ptrace)) {
        } else if (menuName == getString(R.string.Frida_Detection)) {
        } else if (menuName == getString(R.string.Anti_safetynet)) {
        } else if (menuName == getString(R.string.Debuggable_Flag)) {
        } else if (menuName == getString(R.string.isDebugger_Connected)) {
            // isDebugger_Connected is the only anti-debugging entry that opens a screen, and it
            // does so without any gate.
            val intent = Intent(lifecycleActivity, IsDebuggerActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.Timer_Checks)) {
        } else if (menuName == getString(R.string.JDWP_Related_Data_Structures)) {
        } else if (menuName == getString(R.string.sqlite_db)) {
            // The database, storage, keystore, keyboard, interface, backup, screenshot and
            // menu_3_20 to menu_3_23 entries open their screens directly, with no gate and no
            // extras.
            val intent = Intent(lifecycleActivity, SQLiteDataBaseActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.sqlite_edb)) {
            val intent = Intent(lifecycleActivity, EncryptSQLiteDBActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.realm_db)) {
            val intent = Intent(lifecycleActivity, RealmDataBaseActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.realm_edb)) {
            val intent = Intent(lifecycleActivity, EncryptRealmDBActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.shared_pref)) {
            val intent = Intent(lifecycleActivity, SharedPreferencesTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.internal_storage)) {
            val intent = Intent(lifecycleActivity, InternalStorageActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.external_storage)) {
            val intent = Intent(lifecycleActivity, ExternalStorageActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.keystore)) {
            val intent = Intent(lifecycleActivity, KeyStoreTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.keychain)) {
            val intent = Intent(lifecycleActivity, KeyChainTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.keyboard_cache)) {
            val intent = Intent(lifecycleActivity, KeyboardCacheTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.user_interface)) {
            val intent = Intent(lifecycleActivity, UserInterfaceTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.app_backup)) {
            val intent = Intent(lifecycleActivity, AppBackupTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.screenshots)) {
            val intent = Intent(lifecycleActivity, ScreenshotsActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_3_20)) {
            val intent = Intent(lifecycleActivity, MemoryActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_3_21)) {
            val intent = Intent(lifecycleActivity, UserDictionaryCacheTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_3_22)) {
            val intent = Intent(lifecycleActivity, ClipBoardTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_3_23)) {
            val intent = Intent(lifecycleActivity, ActivityDataTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.info_logs)) {
            // The "title" extra carries the matched menu text, and "log" carries a level code. The
            // six log entries pass i, e, w, d, v and wtf respectively, and all of them open the
            // same LogsTaskActivity class.
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.info_logs))
            intent.putExtra("log", "i")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.error_logs)) {
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.error_logs))
            intent.putExtra("log", "e")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.warning_logs)) {
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.warning_logs))
            intent.putExtra("log", "w")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.debug_logs)) {
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.debug_logs))
            intent.putExtra("log", "d")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.verbose_logs)) {
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.verbose_logs))
            intent.putExtra("log", "v")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.wtf_logs)) {
            val intent = Intent(lifecycleActivity, LogsTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.wtf_logs))
            intent.putExtra("log", "wtf")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.sql_injection)) {
            // The key here is lowercase "title", like the log entries. The web tasks below use
            // capitalised "Title" and "Task" keys instead, so a key's spelling must match whatever
            // the receiving activity reads.
            val intent = Intent(lifecycleActivity, SQLinjectionTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.sql_injection))
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_3_16)) {
            val intent = Intent(lifecycleActivity, FileSystemExposeTaskActivity::class.java)
            intent.putExtra("title", getString(R.string.menu_3_16))
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_4)) {
        } else if (menuName == getString(R.string.menu_4_5)) {
        } else if (menuName == getString(R.string.menu_4_6)) {
        } else if (menuName == getString(R.string.menu_4_7)) {
            // Among menu_4_4 to menu_4_10, only menu_4_7 opens a screen. The entries on either
            // side fall into empty branches.
            val intent = Intent(lifecycleActivity, CaesarCipherTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_8)) {
        } else if (menuName == getString(R.string.menu_4_9)) {
        } else if (menuName == getString(R.string.menu_4_10)) {
        } else if (menuName == getString(R.string.menu_4_1_1)) {
            // The symmetric cipher, RSA and hash entries menu_4_1_* through menu_4_3_* all open
            // their screens directly, with no gate and no extras.
            val intent = Intent(lifecycleActivity, DESTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_1_2)) {
            // The activity is referenced by its fully qualified name because it is not in the
            // import list. The launch behaves exactly like the imported cases.
            val intent = Intent(lifecycleActivity, com.dorratra.androidsecurity.ui.activity.task.encryption.ThreeDESActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_1_4)) {
            val intent = Intent(lifecycleActivity, RC4Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_1_5)) {
            val intent = Intent(lifecycleActivity, BlowfishActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_1_6)) {
            val intent = Intent(lifecycleActivity, AESActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_1_7)) {
            val intent = Intent(
                lifecycleActivity,
                PredictableInitializationVectorActivity::class.java
            )
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_2_1)) {
            val intent = Intent(lifecycleActivity, RSAActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_3_1)) {
            val intent = Intent(lifecycleActivity, MD4HashActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_3_2)) {
            val intent = Intent(lifecycleActivity, MD5HashActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_4_3_3)) {
            val intent = Intent(lifecycleActivity, SHA1HashActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_6_4)) {
            // The binary entries are checked in the order 6_4, 6_1, 6_5, 6_2, 6_3. Because the
            // names differ, this order does not change which branch runs.
            val intent = Intent(lifecycleActivity, RpathTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_6_1)) {
            val intent = Intent(
                lifecycleActivity,
                com.dorratra.androidsecurity.ui.activity.task.binary.HardcodedSecretTaskActivity::class.java
            )
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_6_5)) {
            val intent = Intent(
                lifecycleActivity,
                com.dorratra.androidsecurity.ui.activity.task.binary.NativeFunTaskActivity::class.java
            )
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_6_2)) {
            val intent = Intent(
                lifecycleActivity,
                com.dorratra.androidsecurity.ui.activity.task.binary.PackersActivity::class.java
            )
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_6_3)) {
            val intent = Intent(
                lifecycleActivity,
                com.dorratra.androidsecurity.ui.activity.task.binary.ObfuscatorActivity::class.java
            )
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_7_1)) {
            // The device identifier entries menu_7_* open their screens directly. The IMEI and
            // IMSI activities are referenced by their fully qualified names.
            val intent = Intent(lifecycleActivity, SSAIDTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_7_2)) {
            val intent = Intent(lifecycleActivity, DeviceMacTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_7_3)) {
            val intent = Intent(lifecycleActivity, GPSLocationTaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_7_4)) {
            val intent = Intent(lifecycleActivity, com.dorratra.androidsecurity.ui.activity.task.deviceID.IMEITaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_7_7)) {
            val intent = Intent(lifecycleActivity, com.dorratra.androidsecurity.ui.activity.task.deviceID.IMSITaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_1)) {
            // menu_8_1 to menu_8_3 each open their own activity class. The later web entries share
            // CommonWebAppTaskActivity.
            val intent = Intent(lifecycleActivity, HTML5ControlsActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_2)) {
            val intent = Intent(lifecycleActivity, BruteforceActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_3)) {
            val intent = Intent(lifecycleActivity, LoginBypassActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_4)) {
        } else if (menuName == getString(R.string.menu_8_5)) {
            // CommonWebAppTaskActivity is shared by all the later web tasks. It receives the menu
            // text under "Title" and a task page address under "Task". Only that address differs
            // from one branch to the next.
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_5))
            intent.putExtra("Task", "http://tasks.example/web/task-xxe.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_6)) {
        } else if (menuName == getString(R.string.menu_8_7)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_7))
            intent.putExtra("Task", "http://tasks.example/web/task-enc-hash.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_8)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_8))
            intent.putExtra("Task", "http://tasks.example/web/task-js.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_9)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_9))
            intent.putExtra("Task", "http://tasks.example/web/task-fingerprint.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_10)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_10))
            intent.putExtra("Task", "http://tasks.example/web/task-form.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_11)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_11))
            intent.putExtra("Task", "http://tasks.example/web/task-adminlogin.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_12)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_12))
            intent.putExtra("Task", "http://tasks.example/web/task-otp.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_13)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_13))
            intent.putExtra("Task", "http://tasks.example/web/task-jwt.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_14)) {
            // menu_8_14 opens a web task here, even though its hint branch only shows the coming
            // soon toast.
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_14))
            intent.putExtra("Task", "http://tasks.example/web/task-session.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_15)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_15))
            intent.putExtra("Task", "http://tasks.example/web/task-rest-method.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_16)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_16))
            intent.putExtra("Task", "http://tasks.example/web/task-ssrf.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_17)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_17))
            intent.putExtra("Task", "http://tasks.example/web/task-upload.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_18)) {
        } else if (menuName == getString(R.string.menu_8_19)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_19))
            intent.putExtra("Task", "https://tasks.example/web/task-rfi.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_20)) {
        } else if (menuName == getString(R.string.menu_8_21)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_21))
            intent.putExtra("Task", "http://tasks.example/web/task-xpath.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_22)) {
            // menu_8_22 also opens a web task here, although its hint branch only toasts.
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_22))
            intent.putExtra("Task", "http://tasks.example/web/task-meta.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_23)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_23))
            intent.putExtra("Task", "http://tasks.example/web/task-ria.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_24)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_24))
            intent.putExtra("Task", "http://tasks.example/web/task-defcred.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_25)) {
        } else if (menuName == getString(R.string.menu_8_26)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_26))
            intent.putExtra("Task", "http://tasks.example/web/task-s3.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_27)) {
        } else if (menuName == getString(R.string.menu_8_28)) {
        } else if (menuName == getString(R.string.menu_8_29)) {
        } else if (menuName == getString(R.string.menu_8_30)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_30))
            // Unlike the other web tasks, this address names a port on the host and has no page
            // path.
            intent.putExtra("Task", "http://tasks.example:1337/")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_31)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_31))
            intent.putExtra("Task", "http://tasks.example/web/task-comment.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_32)) {
        } else if (menuName == getString(R.string.menu_8_33)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_33))
            intent.putExtra("Task", "http://tasks.example/web/task-oldback.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_34)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_34))
            intent.putExtra("Task", "http://tasks.example/web/task-idor.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.menu_8_35)) {
            val intent = Intent(lifecycleActivity, CommonWebAppTaskActivity::class.java)
            intent.putExtra("Title", getString(R.string.menu_8_35))
            intent.putExtra("Task", "http://tasks.example/web/task-xxe-json.php")
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.qr)) {
            // The QR and backdoor entries open their screens directly, with no gate.
            val intent = Intent(lifecycleActivity, QRCodeActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor1)) {
            val intent = Intent(lifecycleActivity, Backdoor1Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor2)) {
            val intent = Intent(lifecycleActivity, Backdoor2Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor3)) {
            val intent = Intent(lifecycleActivity, Backdoor3Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor4)) {
            val intent = Intent(lifecycleActivity, Backdoor4Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor5)) {
            val intent = Intent(lifecycleActivity, Backdoor5Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor6)) {
            val intent = Intent(lifecycleActivity, Backdoor6Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.backdoor7)) {
            val intent = Intent(lifecycleActivity, Backdoor7Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.deeplink)) {
        } else if (menuName == getString(R.string._2FA)) {
            // Each 2FA entry opens its own activity. _2FA_SMS opens
            // FA2ResponseManipulationActivity.
            val intent = Intent(lifecycleActivity, FA2TaskActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string._2FA_SMS)) {
            val intent = Intent(lifecycleActivity, FA2ResponseManipulationActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string._2FA_status_code_man)) {
            val intent = Intent(lifecycleActivity, FA2StatusCodeManipulationActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string._2FA_brute)) {
            val intent = Intent(lifecycleActivity, FA2OTPBruteForceActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string._2FA_brute_2)) {
            val intent = Intent(lifecycleActivity, FA2OTPBruteForce2Activity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string._2FA_int_valid)) {
            val intent = Intent(lifecycleActivity, FA2IntegrityValidationActivity::class.java)
            startActivity(intent)
            lifecycleActivity!!.overridePendingTransition(0, 0)
        } else if (menuName == getString(R.string.biometric)) {
        } else if (menuName == getString(R.string.confirm_credentials)) {
        } else if (menuName == getString(R.string.application_lock)) {
        } else {
            // Reached when no name matches, including a null menuName. Unlike the hint toasts,
            // this one uses the host activity as its context, so it needs an attached fragment.
            AppUtils.showToast(lifecycleActivity!!, "Coming Soon.\nWe are working on it!")
        }
    }

    /**
     * init calls this before setting the client and loading the first url. The settings therefore
     * apply to every page this fragment loads.
     */
    private fun webViewSetting() {
        val setting = mWebView!!.settings
        // JavaScript and DOM storage are both enabled, so pages can run scripts and keep data in
        // localStorage and sessionStorage.
        setting.javaScriptEnabled = true
        setting.loadWithOverviewMode = true
        // With useWideViewPort off, the page is laid out at the WebView's own width instead of a
        // width taken from the page's viewport tag.
        setting.useWideViewPort = false
        setting.setSupportZoom(false)
        setting.builtInZoomControls = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // LOAD_NO_CACHE loads each page from the network and ignores cached copies, so going back
        // in the history also fetches the page again.
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.domStorageEnabled = true
        // Replaces the entire default user agent with this single token. Servers receive only this
        // token and none of the usual browser or platform details.
        setting.userAgentString = "dorraTra"
        // KITKAT and later devices render the WebView into a hardware layer. Older devices fall
        // back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            mWebView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

    }

    /**
     * init sets this as the listener for the portrait button options. A null view, or any id other
     * than the two below, matches no branch and does nothing. The hint button passes action true,
     * so the tap either shows an ad once it loads or shows the coming soon toast.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fabHint -> {
                redirectToHint(mMenuModel.menuName, true)
            }
            R.id.fabTask -> {
                redirectToTask()
            }
        }
    }

    /**
     * Reads the string stored under prefName plus "Str" in the root detection preferences and
     * reports whether it contains a capital F. A missing key falls back to "00", which has no F,
     * so a check with no stored result counts as failed. Worked case: prefName SuBinary reads
     * SuBinaryStr, where a stored "0F" gives true and "0f" gives false because contains is
     * case-sensitive.
     */
    fun checkStatus(prefName: String): Boolean {
        return MainApp.sharedPrefRootDetection.getString("${prefName}Str", "00")
            ?.contains("F")!!
    }

    /**
     * Performs the same lookup as checkStatus but in the emulator detection preferences, so the
     * same prefName in the two stores holds independent results. Worked case: QEMU reads QEMUStr,
     * and with nothing stored the "00" default yields false, so redirectToTask shows its QEMU
     * dialog.
     */
    fun checkEmulatorStatus(prefName: String): Boolean {
        return MainApp.sharedPrefEmulatorDetection.getString("${prefName}Str", "00")
            ?.contains("F")!!
    }

    companion object
}
