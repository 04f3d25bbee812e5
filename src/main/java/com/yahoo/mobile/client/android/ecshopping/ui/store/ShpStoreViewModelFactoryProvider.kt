/*
 * Supplies the ViewModelProvider.Factory: the lazily resolved owner's default factory when it
 * offers one, otherwise the default factory of the fragment given at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 提供 ViewModel 工厂，优先使用 Owner 自带的默认工厂，降级到 Fragment 默认工厂。
 */
class ShpStoreViewModelFactoryProvider(
    fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    /**
     * Set in the init block and used only as the fallback factory source.
     */
    private val fragment: Fragment

    /** 返回 ViewModelProvider.Factory，优先使用 Owner 自带的默认工厂 */
    override fun invoke(): ViewModelProvider.Factory {
        val owner: ViewModelStoreOwner = this.ownerDelegate.value
        val factory: HasDefaultViewModelProviderFactory? =
            if (owner is HasDefaultViewModelProviderFactory) owner else null
        var defaultFactory: ViewModelProvider.Factory? = null
        if (factory != null) {
            defaultFactory = factory.defaultViewModelProviderFactory
        }
        // An owner that does not implement HasDefaultViewModelProviderFactory, such as a bare
        // ViewModelStoreOwner, falls back to the fragment's factory.
        return if (defaultFactory != null) defaultFactory else this.fragment.defaultViewModelProviderFactory
    }

    init {
        this.fragment = fragment
    }
}
