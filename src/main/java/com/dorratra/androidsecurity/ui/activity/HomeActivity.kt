/*
 * Builds the home screen. onCreate sets the layout, passes the ad view to the base class and calls
 * its data-loading step, then init wires the toolbar, the expandable drawer menu and the drawer
 * toggle. The drawer is looked up by id in both init and onBackPressed instead of being kept in a
 * field, so both rely on R.id.drawer_layout being in activity_home. The share item in the options
 * menu is handled by the base class's shareIntent.
 */
package com.dorratra.androidsecurity.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.ui.AppBarConfiguration

import com.google.android.gms.ads.AdView
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.UIBaseActivity

class HomeActivity : UIBaseActivity(), AppBarConfiguration.OnNavigateUpListener {
    var expandableListView: ExpandableListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // setContentView must run first, or this and every later findViewById returns null.
        val adView = findViewById<AdView>(R.id.adView)
        init_setupAds(adView)
        init_getSQLiUsersData()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        init(toolbar)
    }

    /**
     * Back closes an open drawer first and only leaves the screen once the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            shareIntent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun init(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        // The field has to be assigned before populateExpandableList, because the call below
        // unwraps it with !! and throws if the layout has no such view.
        expandableListView = findViewById(R.id.expandableListView)
        // The menu data is prepared before the list is populated so the list receives the filled
        // data.
        prepareMenuData()
        populateExpandableList(expandableListView!!)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // syncState is called after the listener is added so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState()
        setDefaultDetail()
        val ctf = findViewById<TextView>(R.id.tvCTF)
        // Tapping the CTF entry opens that screen and also closes the drawer, so it is not left
        // open behind the new screen.
        ctf.setOnClickListener {
            openCTF()
            drawer.closeDrawer(GravityCompat.START)
        }
    }
}
