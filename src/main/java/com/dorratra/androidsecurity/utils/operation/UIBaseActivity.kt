/*
 * Provides an open base activity whose helpers subclasses call for toolbars, ads, fragment
 * swapping, dialogs, clipboard copies and showing or hiding views. Its main path builds the side
 * menu: prepareMenuData fills headerList and childList through addHeaderMenu and addSubMenu,
 * populateExpandableList hands those collections to an ExpandableListAdapter and wires the click
 * and expand listeners, and a click on an entry goes through replaceFragment to show a
 * HomeWebViewFragment in R.id.content_frame. The builders share the mutable menuModel, childModel
 * and childModelsList fields, so each section must be added in order: header, children starting
 * with an isFirst call, then the childList assignment. Two helpers enqueue asynchronous calls
 * through APIClient and handle the results in Retrofit callbacks.
 */
package com.dorratra.androidsecurity.utils.operation

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.menu.MenuModel
import com.dorratra.androidsecurity.utils.db.DataBaseHandler
import com.dorratra.androidsecurity.utils.flag.model.sqli.GetData
import com.dorratra.androidsecurity.utils.fragment.HomeWebViewFragment
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.sideMenu.ExpandableListAdapter

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Declared open so screens can extend it; onCreate sets no layout, so every view passed into these
 * helpers belongs to the subclass.
 */
open class UIBaseActivity : AppCompatActivity() {

    /**
     * Set by populateExpandableList; it stays null until that method runs.
     */
    var expandableListAdapter: ExpandableListAdapter? = null
    /**
     * The JVM name is changed because the default getter, getFragmentManager(), would clash with
     * the method of the same signature that Activity already declares.
     */
    @get:JvmName("getFragmentManager_2")
    var fragmentManager: FragmentManager? = null
    /**
     * Holds only the most recent transaction built in replaceFragment; each call overwrites it
     * with a new one.
     */
    var fragmentTransaction: FragmentTransaction? = null

    /**
     * Index of the group that was expanded last, used by the expand listener to collapse it. It
     * starts at 0, not -1, so the first expansion of any other group also asks group 0 to
     * collapse.
     */
    private var lastExpandedPosition: Int = 0
    /**
     * The header most recently added by addHeaderMenu or addHeaderMenuWithoutSubMenu;
     * prepareMenuData reads it to key the child list that follows.
     */
    private var menuModel: MenuModel? = null
    /**
     * The child most recently built by addSubMenu; it is kept only long enough to be added to
     * childModelsList.
     */
    private var childModel: MenuModel? = null

    /**
     * Children of the section being built. addSubMenu replaces it with a new list on each isFirst
     * call, so a list already stored in childList for an earlier header is left intact.
     */
    var childModelsList = ArrayList<MenuModel>()
    /**
     * Top-level menu entries in display order. Group positions from the ExpandableListView index
     * straight into this list.
     */
    var headerList = ArrayList<MenuModel>()
    /**
     * Maps each header object to its children. Headers without an entry have no children that the
     * child click listener can find.
     */
    var childList = HashMap<MenuModel, ArrayList<MenuModel>>()

    /*init Toolbar*/
    fun init_Toolbar(toolbarTask: Toolbar, title: String) {
        // Sets the title only; the navigation icon itself must come from the layout or the caller.
        toolbarTask.title = title
        // Tapping the navigation icon finishes the activity instead of navigating up a hierarchy.
        toolbarTask.setNavigationOnClickListener { finish() }
    }

    /**
     * A member extension, so it compiles to init_Toolbar(Toolbar, String), the same signature as
     * the method above. The separate JVM name keeps both callable.
     */
    @JvmName("init_ToolbarOf") fun Toolbar.init_Toolbar(title: String) = init_Toolbar(this, title)

    /* Setup all ads:
    *  Banner Ad*/
    fun init_setupAds(mAdView: AdView) {
        // Initializes the Mobile Ads SDK with the app id string resource before the banner
        // requests its first ad.
        MobileAds.initialize(applicationContext, getString(R.string.app_id))
        // A default request with no targeting; loading runs asynchronously inside AdView.
        mAdView.loadAd(AdRequest.Builder().build())
    }

    /*Get All  Users from Data via API*/
    fun init_getSQLiUsersData() {
        // Fetches the user list and mirrors it into the local database. The response is handled in
        // the callback, which Retrofit on Android runs on the main thread.
        APIClient.getAPIClient().getSQLiData().enqueue(object : Callback<GetData?> {
            override fun onResponse(call: Call<GetData?>, response: Response<GetData?>) {
                // A non-success status leaves the database untouched. Only a success response
                // reaches deleteTable and the inserts.
                if (response.isSuccessful) {
                    val db = DataBaseHandler(this@UIBaseActivity)
                    // deleteTable runs on every successful response before any insert, even when
                    // the returned list turns out to be empty.
                    db.deleteTable()
                    // The !! assumes a successful response always carries a body; a success with a
                    // null body throws here.
                    if (!response.body()!!.data.isEmpty()) {
                        for (user in response.body()!!.data) {
                            // Each entry becomes one insertData call with its user, pass and
                            // secret fields, in the order the server returned them. Two entries
                            // produce two calls.
                            db.insertData(user.user, user.pass, user.secret)
                        }
                    }
                }
            }

            // Network and parsing failures are swallowed, so the database keeps whatever it held
            // before the call.
            override fun onFailure(call: Call<GetData?>, t: Throwable) {}
        })
    }

    /**
     * Only defers to AppCompatActivity; menu, toolbar and ad setup run only when a subclass calls
     * the helpers below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Builds the whole menu in one pass. headerList is never cleared here, so a second call
     * appends a full second set of headers.
     */
    fun prepareMenuData() {

        // Every section repeats one pattern: addHeaderMenu sets menuModel, the first addSubMenu
        // with isFirst true starts a fresh child list, later calls append to it, and the
        // hasChildren check stores that list under the header.
        addHeaderMenu(getString(R.string.menu_home), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_home)), true, "http://securitylab.example/", true)
        // The header object itself is the map key, and the lookup in populateExpandableList uses
        // the same objects taken from headerList.
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_http_traffic), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_http_traffic)), true, "http://securitylab.example/ta.php", true)
        // Worked trace for this section: the call above created a new list holding one entry, and
        // this call and the next append two more, so the header ends up keyed to a three-entry
        // list.
        addSubMenu(getString(R.string.http_traffic), false, "http://securitylab.example/http.php", true)
        addSubMenu(getString(R.string.https_traffic), false, "http://securitylab.example/https.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        // The header's last argument is passed as hasTaskCompleted to MenuModel, independent of
        // the values its children pass.
        addHeaderMenu(getString(R.string.public_key_pinning_title), false)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.public_key_pinning_title)), true, "http://securitylab.example/pkp.php", false)
        addSubMenu(getString(R.string.public_key_pinning_1), false, "http://securitylab.example/pkp0.php", false)
        addSubMenu(getString(R.string.public_key_pinning_2), false, "http://securitylab.example/pkp1.php", false)
        addSubMenu(getString(R.string.public_key_pinning_3), false, "http://securitylab.example/pkp2.php", false)
        addSubMenu(getString(R.string.public_key_pinning_4), false, "http://securitylab.example/pkp3.php", false)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.non_http_traffic_title), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.non_http_traffic_title)), true, "http://securitylab.example/nohttp.php", true)
        addSubMenu(getString(R.string.tcp_traffic), false, "http://securitylab.example/tcp.php", true)
        addSubMenu(getString(R.string.udp_traffic), false, "http://securitylab.example/udp.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.websocket_traffic_title), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.websocket_traffic_title)), true, "http://securitylab.example/wst.php", true)
        addSubMenu(getString(R.string.web_socket), false, "http://securitylab.example/ws.php", true)
        addSubMenu(getString(R.string.web_socket_secure), false, "http://securitylab.example/wss.php", true)

        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_root_detection), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_root_detection)), true, "http://securitylab.example/rd.php", true)
        addSubMenu(getString(R.string.root_management), false, "http://securitylab.example/rma.php", true)
        addSubMenu(getString(R.string.potentially_dangerous), false, "http://securitylab.example/pda.php", true)
        addSubMenu(getString(R.string.root_clocking), false, "http://securitylab.example/rca.php", true)
        addSubMenu(getString(R.string.text_keys), false, "http://securitylab.example/tkey.php", true)
        addSubMenu(getString(R.string.dangerous_props), false, "http://securitylab.example/dprop.php", true)
        addSubMenu(getString(R.string.busybox_binaries), false, "http://securitylab.example/bbb.php", true)
        addSubMenu(getString(R.string.su_binary), false, "http://securitylab.example/subi.php", true)
        addSubMenu(getString(R.string.su_exists), false, "http://securitylab.example/suex.php", true)
        addSubMenu(getString(R.string.rw_system), false, "http://securitylab.example/rwfi.php", true)
        addSubMenu(getString(R.string.safetynet), false, "http://securitylab.example/safe.php", false)
        addSubMenu(getString(R.string.using_running_process), false, "http://securitylab.example/urp.php", false)

        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_emulator_detection), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_emulator_detection)), true, "http://securitylab.example/emu.php", true)
        addSubMenu(getString(R.string.virtual_phone_no), false, "http://securitylab.example/vpnu.php", true)
        addSubMenu(getString(R.string.device_id), false, "http://securitylab.example/did.php", true)
        addSubMenu(getString(R.string.hardware_spec), false, "http://securitylab.example/hws.php", true)
        addSubMenu(getString(R.string.qemu), false, "http://securitylab.example/qemu.php", true)
        addSubMenu(getString(R.string.file_base), false, "http://securitylab.example/efile.php", true)
        addSubMenu(getString(R.string.ip), false, "http://securitylab.example/eip.php", true)
        addSubMenu(getString(R.string.check_package_name), false, "http://securitylab.example/cpack.php", true)
        addSubMenu(getString(R.string.debug_flag), false, "http://securitylab.example/deb.php", true)
        addSubMenu(getString(R.string.check_operator_name), false, "http://securitylab.example/copn.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_anti_debug), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_anti_debug)), true, "http://securitylab.example/antid.php", true)
        // Several entries in this section share one URL; each still gets its own MenuModel and its
        // own row in the list.
        addSubMenu(getString(R.string.PMS_Hook_Detection), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.Checking_TracerPid), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.Using_Fork_and_ptrace), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.Frida_Detection), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.safetynet), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.Debuggable_Flag), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.isDebugger_Connected), false, "http://securitylab.example/isdebug.php", true)
        addSubMenu(getString(R.string.Timer_Checks), false, "http://securitylab.example/soon.php", false)
        addSubMenu(getString(R.string.JDWP_Related_Data_Structures), false, "http://securitylab.example/soon.php", false)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_insecure_datastorage), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_insecure_datastorage)), true, "http://securitylab.example/ids.php", true)
        addSubMenu(getString(R.string.sqlite_db), false, "http://securitylab.example/sqli3ue.php", true)
        addSubMenu(getString(R.string.sqlite_edb), false, "http://securitylab.example/sqli3e.php", true)
        addSubMenu(getString(R.string.realm_db), false, "http://securitylab.example/redue.php", false)
        addSubMenu(getString(R.string.realm_edb), false, "http://securitylab.example/rde.php", false)
        addSubMenu(getString(R.string.firebase_db), false, "http://securitylab.example/frtd.php", false)
        addSubMenu(getString(R.string.shared_pref), false, "http://securitylab.example/sp.php", true)
        addSubMenu(getString(R.string.internal_storage), false, "http://securitylab.example/is.php", true)
        addSubMenu(getString(R.string.external_storage), false, "http://securitylab.example/es.php", true)
        addSubMenu(getString(R.string.keystore), false, "http://securitylab.example/ks.php", true)
        addSubMenu(getString(R.string.keychain), false, "http://securitylab.example/kc.php", false)

        addSubMenu(getString(R.string.keyboard_cache), false, "http://securitylab.example/kbc.php", false)
        addSubMenu(getString(R.string.user_interface), false, "http://securitylab.example/ui.php", false)
        addSubMenu(getString(R.string.app_backup), false, "http://securitylab.example/ab.php", false)
        addSubMenu(getString(R.string.screenshots), false, "http://securitylab.example/ss.php", false)
        addSubMenu(getString(R.string.menu_3_20), false, "http://securitylab.example/mm.php", true)
        addSubMenu(getString(R.string.menu_3_21), false, "http://securitylab.example/udc.php", false)
        addSubMenu(getString(R.string.menu_3_22), false, "http://securitylab.example/pb.php", true)
        addSubMenu(getString(R.string.menu_3_23), false, "http://securitylab.example/ad.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_logs), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.title_logs)), true, "http://securitylab.example/log.php", true)
        addSubMenu(getString(R.string.info_logs), false, "http://securitylab.example/logi.php", true)
        addSubMenu(getString(R.string.error_logs), false, "http://securitylab.example/loge.php", true)
        addSubMenu(getString(R.string.warning_logs), false, "http://securitylab.example/logw.php", true)
        addSubMenu(getString(R.string.debug_logs), false, "http://securitylab.example/logd.php", true)
        addSubMenu(getString(R.string.verbose_logs), false, "http://securitylab.example/logv.php", true)
        addSubMenu(getString(R.string.wtf_logs), false, "http://securitylab.example/wtf.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.content_provider), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.content_provider)), true, "http://securitylab.example/cp.php", true)
        addSubMenu(getString(R.string.sql_injection), false, "http://securitylab.example/sqli.php", true)
        addSubMenu(getString(R.string.menu_3_16), false, "http://securitylab.example/fse.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_4), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_4)), true, "http://securitylab.example/enc.php", true)
        addSubMenu(getString(R.string.menu_4_4), false, "http://securitylab.example/mac.php", false)
        addSubMenu(getString(R.string.menu_4_5), false, "http://securitylab.example/sig.php", false)
        addSubMenu(getString(R.string.menu_4_6), false, "http://securitylab.example/cienc.php", false)
        addSubMenu(getString(R.string.menu_4_7), false, "http://securitylab.example/ciph.php", true)
        addSubMenu(getString(R.string.menu_4_8), false, "http://securitylab.example/wkg.php", false)
        addSubMenu(getString(R.string.menu_4_9), false, "http://securitylab.example/wrn.php", false)
        addSubMenu(getString(R.string.menu_4_10), false, "http://securitylab.example/wp.php", false)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_4_1), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_4_1)), true, "http://securitylab.example/senc.php", true)
        addSubMenu(getString(R.string.menu_4_1_1), false, "http://securitylab.example/des.php", true)
        addSubMenu(getString(R.string.menu_4_1_2), false, "http://securitylab.example/3des.php", true)
        addSubMenu(getString(R.string.menu_4_1_4), false, "http://securitylab.example/rc4.php", true)
        addSubMenu(getString(R.string.menu_4_1_5), false, "http://securitylab.example/blowfish.php", true)
        addSubMenu(getString(R.string.menu_4_1_6), false, "http://securitylab.example/aes.php", true)
        addSubMenu(getString(R.string.menu_4_1_7), false, "http://securitylab.example/piv.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_4_2), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_4_2)), true, "http://securitylab.example/aenc.php", true)
        addSubMenu(getString(R.string.menu_4_2_1), false, "http://securitylab.example/rsa.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_4_3), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_4_3)), true, "http://securitylab.example/hash.php", true)
        addSubMenu(getString(R.string.menu_4_3_1), false, "http://securitylab.example/md4.php", true)
        addSubMenu(getString(R.string.menu_4_3_2), false, "http://securitylab.example/md5.php", true)
        addSubMenu(getString(R.string.menu_4_3_3), false, "http://securitylab.example/sha1.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_6), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_6)), true, "http://securitylab.example/bp.php", true)
        addSubMenu(getString(R.string.menu_6_4), false, "http://securitylab.example/rpath.php", true)
        addSubMenu(getString(R.string.menu_6_1), false, "http://securitylab.example/hardco.php", true)
        addSubMenu(getString(R.string.menu_6_5), false, "http://securitylab.example/nativec.php", true)
        addSubMenu(getString(R.string.menu_6_2), false, "http://securitylab.example/pack.php", false)
        addSubMenu(getString(R.string.menu_6_3), false, "http://securitylab.example/obf.php", false)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_7), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_7)), true, "http://securitylab.example/did.php", true)
        addSubMenu(getString(R.string.menu_7_1), false, "http://securitylab.example/ssaid.php", true)
        addSubMenu(getString(R.string.menu_7_2), false, "http://securitylab.example/dmac.php", true)
        addSubMenu(getString(R.string.menu_7_3), false, "http://securitylab.example/gps.php", true)
        addSubMenu(getString(R.string.menu_7_4), false, "http://securitylab.example/imei.php", true)
        addSubMenu(getString(R.string.menu_7_7), false, "http://securitylab.example/imsi.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_authentication), true)
        // In this section the first child is not a "what is" entry, but it still passes isFirst
        // true. That starts the new list and also gives this entry hasTask false.
        addSubMenu(getString(R.string.biometric), true, "http://securitylab.example/bio.php", false)
        addSubMenu(getString(R.string.confirm_credentials), false, "http://securitylab.example/ccr.php", false)
        addSubMenu(getString(R.string._2FA), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string._2FA_SMS), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string._2FA_status_code_man), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string._2FA_brute), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string._2FA_brute_2), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string._2FA_int_valid), false, "http://securitylab.example/otp.php", true)
        addSubMenu(getString(R.string.application_lock), false, "http://securitylab.example/al.php", false)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.menu_8), true)
        addSubMenu(getString(R.string.menu_what_is, getString(R.string.menu_8)), true, "http://securitylab.example/web.php", true)
        addSubMenu(getString(R.string.menu_8_1), false, "http://securitylab.example/hemp5.php", true)
        addSubMenu(getString(R.string.menu_8_2), false, "http://securitylab.example/bf.php", true)
        addSubMenu(getString(R.string.menu_8_3), false, "http://securitylab.example/loginby.php", true)
        addSubMenu(getString(R.string.menu_8_4), false, "http://securitylab.example/xss.php", false)
        // Entries mix http and https schemes; the string is stored in MenuModel exactly as given.
        addSubMenu(getString(R.string.menu_8_7), false, "https://securitylab.example/enc-hash.php", true)
        addSubMenu(getString(R.string.menu_8_8), false, "https://securitylab.example/js-info.php", true)
        addSubMenu(getString(R.string.menu_8_9), false, "https://securitylab.example/finger.php", true)
        addSubMenu(getString(R.string.menu_8_10), false, "https://securitylab.example/clientval.php", true)
        addSubMenu(getString(R.string.menu_8_11), false, "https://securitylab.example/userenum.php", true)
        addSubMenu(getString(R.string.menu_8_12), false, "https://securitylab.example/otpbrute.php", true)
        addSubMenu(getString(R.string.menu_8_13), false, "https://securitylab.example/jwtmis.php", true)
        addSubMenu(getString(R.string.menu_8_14), false, "https://securitylab.example/gsess.php", true)
        addSubMenu(getString(R.string.menu_8_15), false, "https://securitylab.example/restapi.php", true)
        addSubMenu(getString(R.string.menu_8_16), false, "https://securitylab.example/ssrf.php", true)
        addSubMenu(getString(R.string.menu_8_5), false, "http://securitylab.example/xxe.php", true)
        addSubMenu(getString(R.string.menu_8_17), false, "https://securitylab.example/fileup.php", true)
        addSubMenu(getString(R.string.menu_8_18), false, "http://securitylab.example/sqli.php", false)
        addSubMenu(getString(R.string.menu_8_19), false, "https://securitylab.example/rfi.php", true)
        addSubMenu(getString(R.string.menu_8_20), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_21), false, "https://securitylab.example/xpath.php", true)
        addSubMenu(getString(R.string.menu_8_22), false, "https://securitylab.example/meta.php", true)
        addSubMenu(getString(R.string.menu_8_23), false, "https://securitylab.example/ria.php", true)
        addSubMenu(getString(R.string.menu_8_24), false, "http://securitylab.example/defcred.php", true)
        addSubMenu(getString(R.string.menu_8_25), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_26), false, "https://securitylab.example/s3.php", true)
        addSubMenu(getString(R.string.menu_8_27), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_28), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_29), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_30), false, "http://securitylab.example/ssti.php", true)
        addSubMenu(getString(R.string.menu_8_31), false, "http://securitylab.example/revcom.php", true)
        addSubMenu(getString(R.string.menu_8_32), false, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.menu_8_33), false, "http://securitylab.example/back.php", true)
        addSubMenu(getString(R.string.menu_8_34), false, "https://securitylab.example/idor.php", true)
        addSubMenu(getString(R.string.menu_8_35), false, "https://securitylab.example/xxe.php", true)

        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }

        addHeaderMenu(getString(R.string.title_misc), true)
        // As in the authentication section, the first child here passes isFirst true, which both
        // starts the misc list and sets hasTask false for it.
        addSubMenu(getString(R.string.deeplink), true, "http://securitylab.example/deeplink.php", false)
        addSubMenu(getString(R.string.qr), false, "http://securitylab.example/qr.php", true)
        addSubMenu(getString(R.string.backdoor1), false, "http://securitylab.example/bd1.php", true)
        addSubMenu(getString(R.string.backdoor2), false, "http://securitylab.example/bd2.php", true)
        addSubMenu(getString(R.string.backdoor3), false, "http://securitylab.example/bd3.php", true)
        addSubMenu(getString(R.string.backdoor4), false, "http://securitylab.example/bd4.php", true)
        addSubMenu(getString(R.string.backdoor5), false, "http://securitylab.example/bd5.php", true)
        addSubMenu(getString(R.string.backdoor6), false, "http://securitylab.example/bd6.php", true)
        addSubMenu(getString(R.string.backdoor7), false, "http://securitylab.example/bd7.php", true)
        if (menuModel!!.hasChildren) {
            childList[menuModel as MenuModel] = childModelsList
        }
    }

    /**
     * Appends one child to the current section; it relies on addHeaderMenu having run first,
     * because the section's list is keyed later by menuModel.
     */
    private fun addSubMenu(subTitle: String, isFirst: Boolean, url: String, hasTaskCompleted: Boolean) {
        // hasTask is the inverse of isFirst. For example, the first entry of a section gets false,
        // and every later entry of the same section gets true.
        val hasTask: Boolean = isFirst != true
        if (isFirst) {
            // A new list is created instead of clearing the old one, so the previous header's
            // stored children stay as they were. If a section began with isFirst false, its
            // entries would be appended to the previous section's list.
            childModelsList = ArrayList()
        }
        // Children pass false for the two flags that headers set to true, and they carry their URL
        // and completion value through.
        childModel = MenuModel(subTitle, false, false, url, hasTask, hasTaskCompleted)
        childModelsList.add(childModel as MenuModel)
    }

    private fun addHeaderMenu(title: String, hasTaskCompleted: Boolean) {
        // Headers carry an empty URL. The group click listener therefore opens a page from a
        // header only when hasChildren is false.
        menuModel = MenuModel(title, true, true, "", false, hasTaskCompleted)
        headerList.add(menuModel as MenuModel)
    }

    /**
     * Adds a top-level entry with every flag false and an empty URL. Because it also replaces
     * menuModel, a following childList assignment would key on this entry.
     */
    private fun addHeaderMenuWithoutSubMenu(title: String) {
        menuModel = MenuModel(title, false, false, "", false, false)
        headerList.add(menuModel as MenuModel)
    }

    /**
     * Call after prepareMenuData, since the adapter is given the headerList and childList that
     * method fills.
     */
    fun populateExpandableList(expandableListView: ExpandableListView) {
        expandableListAdapter = ExpandableListAdapter(this, headerList, childList)
        expandableListView.setAdapter(expandableListAdapter)

        //group item click listener
        expandableListView.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
            if (headerList[groupPosition].isGroup) {
                // Only a group whose isGroup is true but hasChildren is false loads a page. Groups
                // with children fall through to the default expand or collapse.
                if (!headerList[groupPosition].hasChildren) {
                    val model = headerList[groupPosition]
                    // The page is shown without a back stack entry, and onBackPressed is then
                    // routed through whatever handling the activity or a subclass defines.
                    replaceFragment(HomeWebViewFragment(model), false, headerList[groupPosition].menuName)
                    onBackPressed()
                }
            }
            // Returning false leaves the click unconsumed, so ExpandableListView still runs its
            // own expand and collapse handling.
            false
        })
        //child item click listener
        expandableListView.setOnChildClickListener(ExpandableListView.OnChildClickListener { parent, v, groupPosition, childPosition, id ->
            if (childList[headerList[groupPosition]] != null) {
                // Children are looked up by the header object at groupPosition and then by
                // childPosition, which match the order addSubMenu appended them.
                val model = childList[headerList[groupPosition]]!![childPosition]
                // Entries with an empty URL are ignored; every child that prepareMenuData adds
                // carries a non-empty URL.
                if (model.url.isNotEmpty()) {
                    // The child's menuName becomes the fragment tag and the action bar title.
                    replaceFragment(HomeWebViewFragment(model), false, model.menuName)
                    onBackPressed()
                }
            }
            // Returning false reports the click as unhandled to the list view.
            false
        })

        //group expand listener
        expandableListView.setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener { groupPosition ->
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                // Keeps at most one group open. Example: with group 2 open, expanding group 5
                // collapses group 2 first, then records 5.
                expandableListView.collapseGroup(lastExpandedPosition)
            }
            // Updated on every expansion, including re-expanding the same group, so the next
            // expansion knows which group to collapse.
            lastExpandedPosition = groupPosition
        })
    }

    /**
     * A null fragment only shows a toast and changes nothing else. Otherwise title serves three
     * roles: the fragment tag, the back stack name when enabled, and the action bar title.
     */
    fun replaceFragment(fragment: Fragment?, isBackStackEnable: Boolean, title: String?) {
        if (fragment != null) {
            fragmentManager = supportFragmentManager
            fragmentTransaction = fragmentManager!!.beginTransaction()
            // replace removes any fragment already in R.id.content_frame before adding the new
            // one.
            fragmentTransaction!!.replace(R.id.content_frame, fragment, title)
            if (isBackStackEnable) {
                // With isBackStackEnable false, a back press does not return to the previous
                // fragment.
                fragmentTransaction!!.addToBackStack(title)
            }
            // commit schedules the transaction to run later on the main thread, so the new
            // fragment is not attached yet when the title is set below.
            fragmentTransaction!!.commit()
            // The title is skipped when no support action bar is installed, for example when a
            // subclass has not called setSupportActionBar.
            if (supportActionBar != null) {
                supportActionBar!!.title = title
            }
        } else {
            Toast.makeText(this, "Something wrong!", Toast.LENGTH_SHORT).show()
        }
    }

    fun openCTF() {
        // The MenuModel only carries a title and URL to HomeWebViewFragment; every flag is false
        // and nothing is added to headerList.
        val ctfMenuModel = MenuModel("Submit Flag (CTF)", false, false, "http://ctf.securitylab.example/", false, false)
        replaceFragment(HomeWebViewFragment(ctfMenuModel), false, "Submit Flag (CTF)")
    }

    fun setDefaultDetail() {
        // Shows the home page directly, bypassing the menu; the same string resource is used both
        // as the MenuModel title and as the fragment title.
        val menuModel = MenuModel(getString(R.string.menu_home), false, false, "http://securitylab.example/", false, false)
        replaceFragment(HomeWebViewFragment(menuModel), false, resources.getString(R.string.menu_home))
    }

    fun shareIntent() {
        val sharingIntent = Intent()
        // ACTION_SEND with a text/plain type offers the EXTRA_TEXT to any app that accepts plain
        // text.
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey,\nThis app for the Android Security practice and to clear concept for security points with details of it.\n\nYou can get this app from this link: https://play.google.com/store/apps/details?id=" + packageName)
        sharingIntent.type = "text/plain"
        // The send intent is wrapped in a chooser with a null title. The shared text ends with a
        // store listing link built from packageName.
        startActivity(Intent.createChooser(sharingIntent, null))
    }

    /*=====Progress Utils=====*/

    fun showProgressBar(progress: ProgressBar) {
        // VISIBLE and GONE are used as a pair, so hiding removes the bar from layout instead of
        // leaving blank space.
        progress.visibility = View.VISIBLE
    }

    /**
     * Receiver-style shortcut; the JVM name avoids a signature clash with
     * showProgressBar(ProgressBar).
     */
    @JvmName("showProgressBarOf") fun ProgressBar.showProgressBar() = showProgressBar(this)

    fun hideProgressBar(progress: ProgressBar) {
        progress.visibility = View.GONE
    }

    /**
     * Receiver-style shortcut; the JVM name avoids a signature clash with
     * hideProgressBar(ProgressBar).
     */
    @JvmName("hideProgressBarOf") fun ProgressBar.hideProgressBar() = hideProgressBar(this)

    /*=====Toast Utils=====*/
    fun showToastMsg(msg: String) {
        // Uses the activity as context and the long duration for every message.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /*=====Util AlertDialog=====*/
    fun showAlertDialog(context: Context, title: String, msg: String) {
        // The dialog is built from the passed context, which must be an activity with an AppCompat
        // theme for AlertDialog to inflate.
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(title)
        alertDialog.setMessage(msg)
        alertDialog.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
        val ad = alertDialog.create()
        // With cancelable false, neither back nor a touch outside closes the dialog; only the
        // button does.
        ad.setCancelable(false)
        ad.show()
    }

    fun showFlagAndTextDialog(context: Context, mFlag: String, other: String) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.app_name)
        // Example: other "Done" and flag "F1" produce "Done \n\nYour flag is:\n\nF1", so a blank
        // line separates the text from the flag.
        alertDialog.setMessage(other+" \n" + "\nYour flag is:\n\n" + mFlag)
        alertDialog.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
        alertDialog.setNeutralButton("Copy Flag") { dialog, _ ->
            setClipboard(context, mFlag)
            Toast.makeText(context, "Flag copied successfully.", Toast.LENGTH_LONG).show()
            // The dialog is dismissed after the copy and toast, because cancelable is false and
            // the neutral button must close it itself.
            dialog.dismiss()
        }
        val ad = alertDialog.create()
        ad.setCancelable(false)
        ad.show()
    }

    fun showFlagDialog(context: Context, mFlag: String) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.app_name)
        // Same flow as showFlagAndTextDialog, without the leading text.
        alertDialog.setMessage("Your flag is:\n\n" + mFlag)
        alertDialog.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
        alertDialog.setNeutralButton("Copy Flag") { dialog, _ ->
            setClipboard(context, mFlag)
            Toast.makeText(context, "Flag copied successfully.", Toast.LENGTH_LONG).show()
            dialog.dismiss()
        }
        val ad = alertDialog.create()
        ad.setCancelable(false)
        ad.show()
    }

    /**
     * Convenience overload that uses this activity as the context.
     */
    fun showFlagDialog(mFlag: String) = showFlagDialog(this, mFlag)

    /*=== Copy data to clipboard===*/
    fun setClipboard(context: Context, text: String) {
        // Below Honeycomb only the older android.text.ClipboardManager exists, which takes text
        // through its text property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = text
        } else {
            val clipboard = context.getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // Newer releases take a ClipData; the label "Copied Text" describes the clip and is
            // not part of the pasted content.
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard.setPrimaryClip(clip)
        }
    }

    /*=====Native Ads=====*/
    fun loadNativeAds(nativeTemplateView: TemplateView) {
        // Initializes the SDK with an empty completion listener, so the ad load below does not
        // wait for initialization to finish.
        MobileAds.initialize(this) {}
        val builder = AdLoader.Builder(this, getString(R.string.ads_native))
        // Registers a native-ad listener that does nothing; the unified listener on the next line
        // receives the template view.
        builder.forNativeAd { }
        builder.forUnifiedNativeAd(NativeAdLoadedListener(nativeTemplateView))
        val adLoader = builder
                .build()
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, and results reach only the listeners registered on the builder.
        adLoader.loadAd(adRequest)
    }

    /*========Common SQLi util method==========*/

    fun sqlInjection_showFlag(context: Context, flag: String, isFlag: Boolean) {
        // The dialog is built with this activity, while the clipboard copy uses the passed
        // context.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.app_name)
        alertDialog.setMessage("\n" + flag + "\n")
        alertDialog.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
        // With isFlag false the dialog shows only the message and an Okay button, with no copy
        // option.
        if (isFlag) {
            alertDialog.setNeutralButton("Copy Flag") { dialog, _ ->
                setClipboard(context, flag)
                showToastMsg("Flag copied successfully.")
                dialog.dismiss()
            }
        }
        val ad = alertDialog.create()
        ad.setCancelable(false)
        ad.show()
    }

    fun showStatus(flag: String, tvStatus: TextView) {
        tvStatus.visibility = View.VISIBLE
        // Makes the view visible and overwrites any previous text with a fixed prefix followed by
        // the flag.
        tvStatus.text = "Received flag successfully. \nFlag is: $flag"
    }

    fun showData(data: String, tvData: TextView, msg: String) {
        tvData.visibility = View.VISIBLE
        // Example: msg "User" and data "alice" display as "User: alice".
        tvData.text = "$msg: $data"
    }

    fun showData(data: String, tvData: TextView) {
        tvData.visibility = View.VISIBLE
        // Shows the data unchanged, with no label.
        tvData.text = data
    }

    fun show(tvData: TextView) {
        // Only changes visibility; the text is left as it was.
        tvData.visibility = View.VISIBLE
    }

    fun hide(tvData: TextView) {
        // GONE also removes the view's space from the layout.
        tvData.visibility = View.GONE
    }

    /**
     * The JVM name avoids a signature clash with hide(TextView).
     */
    @JvmName("hideOf") fun TextView.hide() = hide(this)

    fun showData(data: String, edtData: EditText) {
        edtData.visibility = View.VISIBLE
        // setText replaces the field's whole content.
        edtData.setText(data)
    }

    fun hide(edtData: EditText) {
        edtData.visibility = View.GONE
    }

    /*================= Caesar Cipher ==================*/
    /*=== App Caesar util ===*/

    fun getCaesarCipherData(etShift: EditText, etString: EditText, progress: ProgressBar) {
        // The progress bar is shown before the request and handed to CaesarCipherDataCallback together
        // with both fields; nothing here hides it.
        showProgressBar(progress)
        // enqueue returns immediately; the shift and text fields and the progress bar are updated
        // only by CaesarCipherDataCallback once the call completes.
        APIClient.getAPIClient().getData().enqueue(CaesarCipherDataCallback(etShift, etString, this, progress))
    }
}
