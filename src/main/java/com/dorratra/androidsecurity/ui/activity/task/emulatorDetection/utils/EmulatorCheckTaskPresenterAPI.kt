/*
 * Sends a flag to the API client's emulator-detection call and passes the reply to the callback
 * given at construction. The request runs on the RxJava io scheduler and the result or error
 * arrives on the Android main thread. Each subscription is added to the inherited composite, which
 * dispose clears.
 */
package com.dorratra.androidsecurity.ui.activity.task.emulatorDetection.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmulatorCheckTaskPresenterAPI (val activity : EmulatorCheckPresenterCallback) : APIBasePresenter() {

    fun getEmulatorDetectFlag(flag : String){
        composite.add(
            APIClient.getAPIClient().getEmulatorDetectFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onGetLogs(result)}, {error ->
                    activity.onError(error)
                }))
    }

    fun dispose(){
        composite.dispose()
    }
}
