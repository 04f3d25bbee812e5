/*
 * Maps any error to the integer 0 so a failure can be replaced by a default value.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import io.reactivex.functions.Function

private object ZeroOnErrorMapper : Function<Throwable, Int> {
    override fun apply(it: Throwable): Int {
        return 0
    }
}
