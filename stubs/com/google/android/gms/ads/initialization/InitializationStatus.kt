// Stand-in for Google Mobile Ads initialization.InitializationStatus: carries nothing.
package com.google.android.gms.ads.initialization

class InitializationStatus
