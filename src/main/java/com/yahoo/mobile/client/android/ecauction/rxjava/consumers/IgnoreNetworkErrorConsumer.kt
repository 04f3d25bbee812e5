/*
 * Handles errors from RxJava streams. An ApiRequestException of type 3 is dropped silently, while
 * any other ApiRequestException has its errors and string form passed to
 * ErrorHandleUtils.getErrorMsgToUser. Any other throwable crashes non-release builds and is logged
 * to FlurryTracker in release builds.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.consumers

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import io.reactivex.functions.Consumer

class IgnoreNetworkErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (throwable is ApiRequestException) {
            val exception = throwable

            when (exception.type) {
                3 -> return
                else -> {
                    ErrorHandleUtils.getErrorMsgToUser(exception.errors, throwable.toString())
                }
            }
            return
        }
        if (ECAuctionApplication.isNotRelease()) {
            // Wrapping keeps the original throwable as the cause, so the crash shows its stack
            // trace.
            throw RuntimeException(throwable)
        } else {
            FlurryTracker.logCatchedException(throwable, TAG, "unhandled crash")
        }
    }

    companion object {
        private const val TAG = "IgnoreNetworkErrorConsumer"
    }
}
