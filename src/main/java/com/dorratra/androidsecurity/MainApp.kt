package com.dorratra.androidsecurity

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.dorratra.androidsecurity.utils.fcm.OSNotificationOpenedHandler
import com.dorratra.androidsecurity.utils.fcm.OSNotificationReceivedHandler
import com.onesignal.OneSignal

/**
 * Main Application Class Initialized Methods here and
 * Initialized Global Common Variable here.
 * */
class MainApp : Application() {
    /**
     * Override fun
     * Initialized Method
     * need to method initially called
     * Here Shared Preferences Object Defined
     * Also Firebase Analytics initialized here
     * */
    override fun onCreate() {
        // ctx holds the application context rather than an Activity, so keeping it in a static
        // field for the whole process keeps no Activity alive.
        super.onCreate()
        ctx = applicationContext
        sharedPreferencesApp = this.getSharedPreferences("AndroidSecurity", Context.MODE_PRIVATE)
        sharedPrefRootDetection =
            this.getSharedPreferences("RootDetection", Context.MODE_PRIVATE)
        sharedPrefEmulatorDetection =
            this.getSharedPreferences("EmulatorDetection", Context.MODE_PRIVATE)
        firebaseAnalytics = Firebase.analytics
        OneSignal.startInit(this)
            .setNotificationReceivedHandler(OSNotificationReceivedHandler())
            .setNotificationOpenedHandler(OSNotificationOpenedHandler())
            .init()
    }

    /**
     * Companion Object holding the [lateinit] global variables.
     * Here Firebase Services , SharedPreferences Object, Context Variable
     * also declared
     * */
    companion object {
        /**
         * Each lateinit field is assigned only in onCreate; reading one before
         * Application.onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics
        lateinit var sharedPreferencesApp: SharedPreferences
        lateinit var sharedPrefRootDetection: SharedPreferences
        lateinit var sharedPrefEmulatorDetection: SharedPreferences
        lateinit var ctx: Context
    }
}
