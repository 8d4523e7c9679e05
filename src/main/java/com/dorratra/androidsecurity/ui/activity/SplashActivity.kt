/*
 * Shows the splash layout, then runs the base class's rootDetection, emulatorDetection and
 * generate steps in that order. It colors the status bar and initializes the ads SDK. After 3000
 * ms it starts HomeActivity and finishes itself, so Back cannot return to the splash.
 */
package com.dorratra.androidsecurity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import com.google.android.gms.ads.MobileAds
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.utils.operation.SplashBaseActivity

class SplashActivity : SplashBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        rootDetection()
        emulatorDetection()
        generate()
        val window = this.window
        // This flag is needed for the statusBarColor set on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = this.resources.getColor(R.color.colorAccent)

        // Initialisation Ads SDK
        MobileAds.initialize(this.applicationContext, getString(R.string.app_id))

        //Open Home Activity after 3 Seconds.
        Handler().postDelayed({
            val mainIntent = Intent(this, HomeActivity::class.java)
            startActivity(mainIntent)
            finish()
        }, 3000)
    }
}
