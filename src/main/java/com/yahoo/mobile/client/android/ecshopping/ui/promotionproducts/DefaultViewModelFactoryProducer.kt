package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * @return the defaultViewModelProviderFactory factory from the owner. If the owner isn't
 * [HasDefaultViewModelProviderFactory], defaultViewModelProviderFactory of the [fragment].
 */
internal class DefaultViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * The owner's default factory takes precedence. The fragment's factory is used only when the
     * owner does not implement HasDefaultViewModelProviderFactory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
