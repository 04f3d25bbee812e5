/*
 * Casts the producer's result to ViewModelStoreOwner; a null or non-owner result throws.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModelStoreOwner

private class ShpMyAccountFragmentViewModelOwnerProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
