// Stand-in for Google Mobile Ads NativeAd and its loaded listener (the type AdLoader.Builder.forNativeAd takes).
package com.google.android.gms.ads.nativead

abstract class NativeAd {

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
