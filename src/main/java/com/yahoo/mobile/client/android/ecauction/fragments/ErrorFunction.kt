/*
 * Function object that forwards any Throwable it is invoked with to the fragment's onError.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class ErrorFunction(
    private val receiver: AucMyOrderDetailFragment,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.apply {
            receiver.onError(this)
        }
    }
}
