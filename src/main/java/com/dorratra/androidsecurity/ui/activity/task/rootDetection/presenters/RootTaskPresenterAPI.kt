/*
 * Asks the API for a value tied to the given flag string on an IO thread and hands the JSON
 * result, or the error, to the callback on the main thread. Each subscription is added to the
 * inherited composite, so dispose cancels any request still pending.
 */
package com.dorratra.androidsecurity.ui.activity.task.rootDetection.presenters

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RootTaskPresenterAPI(
    val activity: RootTaskPresenterCallback

) : APIBasePresenter() {

    fun getRootDetectFlag(flag : String){

        this.composite.add(
            APIClient.getAPIClient().getRootDetectFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        activity.onGetLogs(result)


                    }, { error ->
                        activity.onError(error)
                    }
                ))
    }

    fun dispose() {
        // Call this when the owning screen finishes, so that no pending result is delivered to it
        // afterwards.
        this.composite.dispose()
    }
}
