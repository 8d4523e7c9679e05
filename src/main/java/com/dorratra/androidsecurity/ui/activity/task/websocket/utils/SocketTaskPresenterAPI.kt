/*
 * Fetches a socket flag off the main thread, returns the result or error to the callback on the
 * main thread, and keeps the subscription in the inherited composite.
 */
package com.dorratra.androidsecurity.ui.activity.task.websocket.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SocketTaskPresenterAPI(val activity: SocketTaskPresenterCallback): APIBasePresenter() {

    fun getSocketFlag(flag: String) {
        composite.add(APIClient.getAPIClient().getSocketFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> activity.onGetLogs(result) },
                        { error -> activity.onError(error) }
                ))
    }

    /**
     * Call this when the callback's owner goes away, so pending results stop reaching it.
     */
    fun dispose() {
        composite.dispose()
    }
}
