/*
 * Fetches the device-ID flag through the API client on the io scheduler and hands the JsonObject,
 * or the error, to the callback on the main thread. Each subscription goes into the inherited
 * composite, so dispose() acts on every request made here.
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeviceIDTaskPresenterAPI
    (val activity: DeviceIDTaskPresenterCallback) : APIBasePresenter() {

    /********* Get Device ID Task Flag *********/
    fun getEncryptedFlag(flag: String) {
        // The flag argument is passed unchanged to getDeviceIDFlag.
        composite.add(
            APIClient.getAPIClient().getDeviceIDFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> activity.onGetLogs(result) },
                    { error -> activity.onError(error) }
                )
        )

    }

    // Call this when the activity goes away, so callbacks stop reaching it.
    fun dispose() {
        composite.dispose()
    }

}
