/*
 * Runs a location-matching task. It checks the device location settings, asks for fine-location
 * permission, and subscribes to fused location updates that keep the newest fix in loc. init
 * starts the settings check, and its success leads to updateLocation. A declined settings dialog
 * or a refused permission finishes the activity. When the button is pressed, checkData compares
 * the stored fix with fixed coordinate prefixes; on a match it asks the presenter for a flag,
 * which comes back through onGetLogs or onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.app.ActivityCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.gson.JsonObject
import com.dorratra.androidsecurity.R
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterAPI
import com.dorratra.androidsecurity.ui.activity.task.deviceID.utils.DeviceIDTaskPresenterCallback
import com.dorratra.androidsecurity.utils.operation.OperationBaseActivity
import kotlinx.android.synthetic.main.activity_gps_location_task.*

class GPSLocationTaskActivity : OperationBaseActivity(), DeviceIDTaskPresenterCallback {
    var comment0 = "GPS LOCATION FIND AND MATCH : Location Manager : https://developer.android.com/reference/android/location/LocationManager"
    var comment1 = "Solution  : https://youtu.be/JmGo-e40kj4"
    private var latitude = 0.0
    private var longitude = 0.0
    // Newest fix from locationUpdates. It stays null until the first result arrives, and checkData
    // reports that case as location not found.
    private var loc: Location? = null

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private val locationPermissionReqCode = 1000
    // Shared by checkGPS, which asks whether the device settings can meet it, and by
    // updateLocation, which subscribes with it: high accuracy, a fix about every 10000 ms, and no
    // new fix unless the device moved at least 1 m.
    private val reqSetting = LocationRequest.create().apply {
        fastestInterval = 10000
        interval = 10000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        smallestDisplacement = 1F
    }

    private val locationUpdates: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(lr: LocationResult) {
            try {
                // A result can hold several fixes in time order, so the last index is the newest;
                // three fixes give index 2. An empty batch throws here and is caught, which keeps
                // the previous fix.
                loc = lr.locations[lr.locations.size - 1]
                latitude = lr.locations[lr.locations.size - 1].latitude
                longitude = lr.locations[lr.locations.size - 1].longitude
                progress.visibility = View.GONE
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private lateinit var presenter: DeviceIDTaskPresenterAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gps_location_task)

        init()

    }

    private fun init() {
        val taskName = getString(R.string.menu_7_3) + " Task"
        init_Toolbar(toolbarTask, taskName)

        // Must be set before checkGPS, because its success path reaches updateLocation, which uses
        // this client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // checkGPS completes asynchronously, so the provider dialog from checkGPSEnabled can
        // appear before or alongside the settings resolution dialog.
        checkGPS()

        checkGPSEnabled()

        btnCheckFlag.setOnClickListener { checkData() }
    }

    private fun checkGPSEnabled() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        var gpsEnabled = false
        var networkEnabled = false

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {

        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {

        }

        // The user is prompted only when both providers are off; either one being on is enough. If
        // isProviderEnabled throws, that provider counts as off.
        if (!gpsEnabled && !networkEnabled) {
            // notify user
            val dialog = android.app.AlertDialog.Builder(this)
            dialog.setTitle(R.string.app_name)
            dialog.setMessage("GPS IS NOT ENABLED, PLEASE ENABLE IT.")
            dialog.setPositiveButton("Settings") { dialogInterface, i ->
                dialogInterface.dismiss()
                this@GPSLocationTaskActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            dialog.setNegativeButton("Cancel") { dialogInterface, i ->
                dialogInterface.dismiss()
            }
            val alertDialog = dialog.create()
            // Not cancelable, so the dialog closes only through Settings or Cancel. After Cancel,
            // location stays off and no fix arrives.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }

    private fun checkData() {
        if (loc != null) {
            // take(7) compares the first seven characters of the decimal text. A latitude of
            // 29.97915 gives "29.9791" and matches, while 29.979 gives only "29.979" and fails.
            if (loc!!.latitude.toString().take(7) == "29.9791" && loc!!.longitude.toString().take(7) == "31.1341") {

                showProgressBar(progress)

                // A new presenter is built on each match. It is passed this activity, which
                // implements DeviceIDTaskPresenterCallback.
                presenter = DeviceIDTaskPresenterAPI(this)
                getGPSLocationFlag(presenter)

                hide(tvData)
            } else {
                showData("\nlatitude: ${loc!!.latitude} \nlongitude: ${loc!!.longitude}", tvData, "YOUR CURRENT LOCATION IS ")
                showToastMsg("PLEASE FOLLOW TASK DETAILS PROPERLY.")
            }
        } else showData("", tvData, "LOCATION NOT FOUND!")
    }

    // Ends the flow started by a match in checkData: it shows the flag from the response and hides
    // the progress bar shown there.
    override fun onGetLogs(response: JsonObject) {
        val flag = deviceID_ReverseFlag(response)
        showFlagDialog(this, flag)

        hideProgressBar(progress)
        showToastMsg("FLAG RECEIVED SUCCESSFULLY.")
    }

    override fun onError(t: Throwable) {
        hideProgressBar(progress)
        showToastMsg("SOMETHING WRONG!")
    }

    private fun checkGPS() {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(reqSetting)

        val locationSettingsRequest = builder.build()
        val settingsClient = LocationServices.getSettingsClient(this)

        settingsClient.checkLocationSettings(locationSettingsRequest).addOnCompleteListener { task ->
            try {
                // task.result throws RuntimeExecutionException when the settings check failed, so
                // reaching updateLocation means the settings are satisfied.
                val settingsStates = task.result.locationSettingsStates!!
                // All location settings are satisfied. The client can initialize location
                // requests here.
                updateLocation()
            } catch (e: RuntimeExecutionException) {
                val cause = e.cause
                // Only resolvable failures prompt the user, with request code 111, which
                // onActivityResult matches. Other failures end here, and no updates are requested.
                if (cause is ResolvableApiException) {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    cause.startResolutionForResult(this@GPSLocationTaskActivity, 111)
                }
            }
        }
    }

    private fun updateLocation() {
        // Without fine-location permission it requests it and returns. onRequestPermissionsResult
        // calls this method again on a grant.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //Request location permission
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationPermissionReqCode)
            return
        }
        progress.visibility = View.VISIBLE
        // Results go to locationUpdates until stopLocationUpdate removes that same callback
        // object.
        fusedLocationClient.requestLocationUpdates(reqSetting, locationUpdates, null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            locationPermissionReqCode ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateLocation()
                } else {
                    showToastMsg("YOU NEED TO GRANT PERMISSION")
                    finish()
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            111 ->
                if (resultCode == RESULT_OK) {
                    updateLocation()
                } else {
                    showToastMsg("YOU NEED TO GRANT PERMISSION")
                    finish()
                }
        }
    }

    private fun stopLocationUpdate() {
        fusedLocationClient.removeLocationUpdates(locationUpdates)
    }

    // Updates stop when the screen is hidden and start again when it comes back.
    override fun onStop() {
        super.onStop()
        stopLocationUpdate()
    }

    // onRestart runs only after onStop, so this resumes updates after the screen was hidden, while
    // the first request comes from init. updateLocation checks permission again.
    override fun onRestart() {
        super.onRestart()
        updateLocation()
    }
}
