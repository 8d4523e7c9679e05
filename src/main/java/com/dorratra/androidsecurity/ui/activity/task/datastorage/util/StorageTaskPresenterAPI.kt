/*
 * Runs the storage-flag request away from the main thread and reports its outcome to the callback
 * passed in at construction. Each subscription is added to the inherited composite, so dispose
 * cancels all pending requests at once.
 */
package com.dorratra.androidsecurity.ui.activity.task.datastorage.util

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StorageTaskPresenterAPI(val activity: StorageTaskPresenterCallback) :
    APIBasePresenter() {

    //****************************************************
    // Get Storage Flag
    //****************************************************
    fun getStorageFlag(flag: String) {
        // The network call runs on the IO scheduler and results are delivered on the main thread,
        // so the callbacks may touch views.
        composite.add(APIClient.getAPIClient().getStorageFlag(flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> activity.onGetLogs(result) },
                { error -> activity.onError(error) }
            )
        )
    }

    fun dispose() {
        composite.dispose()
    }


}
