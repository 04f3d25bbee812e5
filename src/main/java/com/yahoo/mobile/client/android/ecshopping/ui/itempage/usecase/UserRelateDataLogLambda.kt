/*
 * Shaped like an onEach action: each value only goes into a message string, and nothing is
 * emitted.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

internal class UserRelateDataLogLambda<T> : suspend (T) -> Unit {
    override suspend operator fun invoke(value: T) {
        "loadUserRelateData(): $value"
    }
}
