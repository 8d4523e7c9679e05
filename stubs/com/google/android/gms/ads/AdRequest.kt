// Stand-in for Google Mobile Ads AdRequest: an empty request; no ad ever fills.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        /** Error code the stand-in reports for every load: no ad filled. */
        const val ERROR_CODE_NO_FILL = 3
    }
}
