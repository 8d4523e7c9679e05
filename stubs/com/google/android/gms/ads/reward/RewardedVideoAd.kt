// Stand-in for Google Mobile Ads reward.RewardedVideoAd: no ad ever fills. Each loadAd reports
// onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread to the listener set by then;
// nothing is shown and nothing rewards.
package com.google.android.gms.ads.reward

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardedVideoAd internal constructor() {

    private var listener: RewardedVideoAdListener? = null

    val isLoaded: Boolean
        get() = false

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener?) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            listener?.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
        }
    }

    fun show() {
    }

    fun resume(context: Context?) {
    }

    fun pause(context: Context?) {
    }

    fun destroy(context: Context?) {
        listener = null
    }
}
