/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving that owner on the first call.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MNCPriceCompareFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
