/*
 * Pass-through transform that returns the given flow unchanged, adding no operators.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

import kotlinx.coroutines.flow.Flow

internal class LoadUserRelateDataTransform<T> {
    @Suppress("UnusedPrivateMember")
    operator fun invoke(value: Flow<T>): Flow<T> {
        return value
    }
}
