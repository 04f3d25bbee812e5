/*
 * Takes one value of any type and builds a message from it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

internal class LoadUserRelateDataLogger<T> {
    @Suppress("UnusedPrivateMember")
    operator fun invoke(
        value: T
    ) {
        "loadUserRelateData(): $value"
    }
}
