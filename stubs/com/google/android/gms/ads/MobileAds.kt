// Stand-in for Google Mobile Ads (play-services-ads 19.x) MobileAds: initialisation is a no-op, no ad service is reached.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {

    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }

    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context?): RewardedVideoAd = RewardedVideoAd()
}
