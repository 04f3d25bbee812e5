/*
 * Matches a Flow onEach action: takes each value, builds a message string, emits nothing and
 * returns Unit.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

internal class LoadDataLogLambda<T> : suspend (T) -> Unit {
    override suspend operator fun invoke(value: T) {
        "loadData(): $value"
    }
}
