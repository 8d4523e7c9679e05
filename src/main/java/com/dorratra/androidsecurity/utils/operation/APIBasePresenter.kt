package com.dorratra.androidsecurity.utils.operation

import io.reactivex.disposables.CompositeDisposable

/**
 * After disposal, the container stays disposed, so anything added to it later is disposed at once.
 */
open class APIBasePresenter {
    val composite: CompositeDisposable = CompositeDisposable()
}
