// Stand-in for Google's native-ads template view (googleads native templates, com.google.android.ads.nativetemplates):
// an empty view usable from XML that keeps the styles and the ad it is given.
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd

class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var styles: NativeTemplateStyle? = null
    private var nativeAd: UnifiedNativeAd? = null

    fun setStyles(styles: NativeTemplateStyle) {
        this.styles = styles
        styles.mainBackgroundColor?.let { background = it }
    }

    fun setNativeAd(nativeAd: UnifiedNativeAd) {
        this.nativeAd = nativeAd
    }
}
