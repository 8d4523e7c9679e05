// Stand-in for Google Mobile Ads formats.UnifiedNativeAd and OnUnifiedNativeAdLoadedListener; no instance is ever made.
package com.google.android.gms.ads.formats

abstract class UnifiedNativeAd {

    interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd)
    }
}
