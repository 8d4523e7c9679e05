// Stand-in for Google Mobile Ads reward.RewardedVideoAdListener.
package com.google.android.gms.ads.reward

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(reward: RewardItem?)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}
