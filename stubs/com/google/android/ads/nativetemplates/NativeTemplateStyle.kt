// Stand-in for Google's native-ads template style (com.google.android.ads.nativetemplates.NativeTemplateStyle).
package com.google.android.ads.nativetemplates

import android.graphics.drawable.ColorDrawable

/**
 * Holds only the main background colour, unlike the library's style, which has more settings.
 */
class NativeTemplateStyle private constructor(val mainBackgroundColor: ColorDrawable?) {

    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null

        fun withMainBackgroundColor(mainBackgroundColor: ColorDrawable?): Builder {
            this.mainBackgroundColor = mainBackgroundColor
            return this
        }

        fun build(): NativeTemplateStyle = NativeTemplateStyle(mainBackgroundColor)
    }
}
