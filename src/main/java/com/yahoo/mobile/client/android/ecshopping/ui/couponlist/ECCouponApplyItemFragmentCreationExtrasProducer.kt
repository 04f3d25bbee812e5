/*
 * Resolves the CreationExtras for a view model lookup by trying, in order, the explicit producer,
 * then the owner's default extras if the owner implements HasDefaultViewModelProviderFactory, and
 * finally CreationExtras.Empty.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ECCouponApplyItemFragmentCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)? = null,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
