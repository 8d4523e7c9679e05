/*
 * Runs the hash-flag request on an IO thread and hands the JSON result or the error to the
 * callback on the Android main thread. Each subscription goes into the inherited composite so that
 * it can be cancelled.
 */
package com.dorratra.androidsecurity.ui.activity.task.hash.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HashTaskPresenterAPI (val activity: HashTaskPresenterCallback) : APIBasePresenter() {

    fun getHashFlag(flag: String) {
        composite.add(
            APIClient.getAPIClient()
                .getHashFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {

                        activity.onGetLogs(it)
                    },
                    {

                        activity.onError(it)
                    }
                )
        )
    }

    /**
     * Cancels pending requests. After this, the composite disposes anything added later, so
     * getHashFlag no longer delivers results.
     */
    fun dispose() {
        composite.dispose()
    }
}
