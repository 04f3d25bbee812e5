/*
 * Provides an RxJava error consumer that accepts any error and ignores it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.reactivex.functions.Consumer

private object EmptyErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {}
}
