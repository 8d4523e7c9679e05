/*
 * Sends the given string through APIClient's emulator-detection flag request and passes the
 * JsonObject reply or the error to the callback. The subscription is held in the inherited
 * composite until dispose().
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.presenters

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmulatorCheckTaskPresenterAPI(val activity: EmulatorCheckPresenterCallback) : APIBasePresenter() {


    fun getEmulatorDetectFlag(flag:String) {
        // The request runs on the io scheduler, and results come back on the Android main thread,
        // so the callback can update views.
        composite.add(APIClient.getAPIClient().getEmulatorDetectFlag(flag)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> activity.onGetLogs(result) }, { e -> activity.onError(e) }))
    }

    fun dispose() {
        composite.dispose()
    }

}
