// Stand-in for Google Mobile Ads AdView (banner): an empty view usable from XML; loadAd never fills it.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun loadAd(request: AdRequest) {
    }
}
