package com.dorratra.androidsecurity.utils.operation

import io.reactivex.disposables.CompositeDisposable

/**
 * After disposal, every read returns a new, separate container, while the stored field stays
 * disposed.
 */
open class APIBasePresenter {
    // Hands out a fresh container once the stored one has been disposed
    val composite: CompositeDisposable = CompositeDisposable()
        get() = if (field.isDisposed) CompositeDisposable() else field
}
