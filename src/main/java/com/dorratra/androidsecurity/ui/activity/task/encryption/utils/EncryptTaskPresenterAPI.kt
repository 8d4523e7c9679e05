/*
 * Requests the encrypted form of a flag string through the shared API client. The call runs on the
 * IO scheduler, and the JsonObject reply or the error is delivered to the callback on the Android
 * main thread.
 */
package com.dorratra.androidsecurity.ui.activity.task.encryption.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EncryptTaskPresenterAPI(val activity: EncryptTaskPresenterCallback) :
    APIBasePresenter() {

    fun getEncryptedFlag(flag: String){
        composite.add(
            APIClient.getAPIClient().getEncryptedFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    activity.onGetLogs(result)
                }, { error ->
                    activity.onError(error)
                })
        )
    }

    /**
     * Disposes the inherited composite, which cancels any request still running and drops its
     * pending result.
     */
    fun dispose() {
        composite.dispose()
    }
}
