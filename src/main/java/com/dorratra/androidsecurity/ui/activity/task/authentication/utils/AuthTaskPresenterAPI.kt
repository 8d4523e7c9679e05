/*
 * Runs six requests through the shared API client for an authentication task screen and hands each
 * result to the AuthTaskPresenterCallback given at construction. Each request is an RxJava stream
 * that does its network work on the io scheduler and then switches to the Android main thread.
 * From there the JsonObject result or the Throwable goes to the callback. Every subscription is
 * added to the inherited composite, so calling dispose cancels any request still in flight and
 * keeps its callback from running.
 */
package com.dorratra.androidsecurity.ui.activity.task.authentication.utils

import com.dorratra.androidsecurity.utils.network.APIClient
import com.dorratra.androidsecurity.utils.operation.APIBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class AuthTaskPresenterAPI(activity: AuthTaskPresenterCallback) : APIBasePresenter() {

    val activity: AuthTaskPresenterCallback = activity

    /**
     * Sends the parameter map through checkUser and reports to onTaskCheck.
     * checkResponseManiStatus and checkResponseIntegrityFlag report there too, so the callback
     * cannot tell these three results apart.
     */
    fun checkTaskStatus(params: HashMap<String, String>) {
        composite.add(APIClient.getAPIClient()
                .checkUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onTaskCheck(result) }, { e -> activity.onError(e) }))
    }

    fun checkResponseManiStatus(params: HashMap<String, String>) {
        composite.add(APIClient.getAPIClient()
                .checkResponseManiUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onTaskCheck(result) }, { e -> activity.onError(e) }))
    }

    /**
     * The three flag fetchers differ only in which client method they call, and all of them report
     * through onGetLogs rather than onTaskCheck.
     */
    fun getEncryptedFlag(flag: String) {
        composite.add(APIClient.getAPIClient()
                .getOTPFlag(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onGetLogs(result) }, { e -> activity.onError(e) }))
    }

    fun getEncryptedFlagResponseMani(flag: String) {
        composite.add(APIClient.getAPIClient()
                .getOTPFlagResponseMani(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onGetLogs(result) }, { e -> activity.onError(e) }))
    }

    fun getEncryptedFlagStatusMani(flag: String) {
        composite.add(APIClient.getAPIClient()
                .getOTPFlagStatusMani(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onGetLogs(result) }, { e -> activity.onError(e) }))
    }

    /**
     * Takes a flag string like the fetchers above but reports to onTaskCheck, not onGetLogs.
     */
    fun checkResponseIntegrityFlag(flag: String) {
        composite.add(APIClient.getAPIClient()
                .getOTPFlagIntegrity(flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> activity.onTaskCheck(result) }, { e -> activity.onError(e) }))
    }

    fun dispose() {
        composite.dispose()
    }
}
