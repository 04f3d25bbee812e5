/*
 * Turns an untyped owner supplier into a ViewModelStoreOwner supplier, casting each result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the [ViewModelStoreOwner] supplied by [ownerProducer].
 */
internal class ViewModelOwnerProducer(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {
    /**
     * The cast throws ClassCastException when the supplied object is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
