package com.dorratra.androidsecurity.utils.operation

import android.graphics.drawable.ColorDrawable
import android.view.View

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdLoadedListener constructor(
    private val nativeTemplateView: TemplateView
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    private var background: ColorDrawable? = null
    /**
     * Styles go on before the ad is bound. The view becomes visible only once an ad has loaded,
     * with background passed as null.
     */
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(background).build()
        nativeTemplateView.setStyles(styles)
        nativeTemplateView.setNativeAd(unifiedNativeAd)
        nativeTemplateView.visibility = View.VISIBLE
    }

}
