/*
 * Sends the given string through APIClient's device-ID flag request and passes the JsonObject
 * reply or the error to the callback. The subscription is kept in the inherited composite until
 * dispose().
 */
package com.dorratra.androidsecurity.ui.activity.task.deviceID.presenters

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeviceIDTaskPresenterAPI(val activity: DeviceIDTaskPresenterCallback) : APIBasePresenter() {


    fun getEncryptedFlag(flag:String) {
        // The request runs on the io scheduler, and both callbacks arrive on the Android main
        // thread, so the callback can update views.
        composite.add(APIClient.getAPIClient().getDeviceIDFlag(flag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> activity.onGetLogs(result) }, { e -> activity.onError(e) }))
    }

    fun dispose() {
        composite.dispose()
    }

}
