/*
 * Supplies an RxJava error consumer for the notice message subscription, formatting the thrown
 * error into a message string.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.reactivex.functions.Consumer

internal object NoticeMessageErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val message = "subscribe NoticeMessage failed: reason: [$e]"
    }
}
