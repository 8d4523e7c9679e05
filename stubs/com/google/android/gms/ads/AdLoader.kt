// Stand-in for Google Mobile Ads AdLoader: keeps the listeners it is given; loadAd never fills, so none is called.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor() {

    fun loadAd(request: AdRequest) {
    }

    class Builder(context: Context, adUnitId: String) {

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = this

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener): Builder = this

        fun build(): AdLoader = AdLoader()
    }
}
