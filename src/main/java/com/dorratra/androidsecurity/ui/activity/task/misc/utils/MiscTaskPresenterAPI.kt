/*
 * Asks the shared API client for the backdoor flag on an IO thread, then hands the JSON reply to
 * the callback's onGetLogs on the main thread, or hands any error to onError.
 */
package com.dorratra.androidsecurity.ui.activity.task.misc.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MiscTaskPresenterAPI(val activity: MiscTaskPresenterCallback) :
    APIBasePresenter() {
    fun getBackdoorFlag(flag: String) {
        composite.add(
            APIClient.getAPIClient().getBackdoorFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> activity.onGetLogs(response) },
                    { t: Throwable -> activity.onError(t) }
                )
        )
    }

    /**
     * Cancels the requests still held in composite, so their results no longer reach the callback.
     */
    fun dispose() {
        composite.dispose()
    }
}
