package com.dorratra.androidsecurity.utils.rootDetection

/**
 * Binds to the app's own native library libtoolChecker.so (src/main/cpp/toolChecker.c); a failed
 * load is reported by wasNativeLibraryLoaded() instead of thrown.
 */
class RootBeerNative {

    companion object {
        private var libraryLoaded = false

        init {
            try {
                System.loadLibrary("toolChecker")
                libraryLoaded = true
            } catch (e: UnsatisfiedLinkError) {
            }
        }
    }

    fun wasNativeLibraryLoaded(): Boolean {
        return libraryLoaded
    }

    external fun setLogDebugMessages(logDebugMessages: Boolean): Int
}
