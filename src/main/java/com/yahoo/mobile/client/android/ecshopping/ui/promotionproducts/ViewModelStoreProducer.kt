/*
 * Supplies the ViewModelStore of an owner held in a Lazy, so the owner is resolved on first invoke
 * rather than at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * @return the [ViewModelStore] from the owner.
 */
internal class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    /**
     * The store is read from the owner on every call.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
