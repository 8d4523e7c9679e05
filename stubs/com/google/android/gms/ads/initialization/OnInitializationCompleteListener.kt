// Stand-in for Google Mobile Ads initialization.OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
