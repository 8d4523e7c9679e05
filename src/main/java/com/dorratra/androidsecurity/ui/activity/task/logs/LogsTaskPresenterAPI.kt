/*
 * Sends a flag to the server through checkLogI on the IO scheduler and delivers the JSON result or
 * the error to the callback on the main thread. Each subscription is kept in composite, so dispose
 * cancels any call still running.
 */
package com.dorratra.androidsecurity.ui.activity.task.logs

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LogsTaskPresenterAPI(val activity: LogsTaskPresenterCallback) : APIBasePresenter() {

    fun checkLog(flag: String) {
        composite.add(APIClient.getAPIClient().checkLogI(flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                activity.onGetLogs(result)
            }, { error ->
                activity.onError(error)
            }))
    }

    fun dispose() = composite.dispose()
}
