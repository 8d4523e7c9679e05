/*
 * Fetches a socket flag through the API client off the main thread and hands the result or error
 * to the callback on the main thread, keeping each subscription in the inherited composite so
 * dispose() can cancel it.
 */
package com.dorratra.androidsecurity.ui.activity.task.websocket.presenter

import com.google.gson.JsonObject
import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SocketTaskPresenterAPI(val activity: SocketTaskPresenterCallback) :
    APIBasePresenter() {

    fun getSocketFlag(flag: String) {
        // The request runs on Schedulers.io(), and results are observed on the Android main
        // thread, so onGetLogs and onError run where UI work is allowed.
        val disposable: Disposable = APIClient.getAPIClient().getSocketFlag(flag).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({ result -> activity.onGetLogs(result) }, { error -> activity.onError(error) })
        composite.add(disposable)
    }

    fun dispose() {
        // Cancels every subscription still held, so pending requests no longer call back into the
        // callback.
        composite.dispose()
    }
}
