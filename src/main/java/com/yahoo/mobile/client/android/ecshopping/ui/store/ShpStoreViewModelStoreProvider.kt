package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 提供 ViewModelStore 的惰性引用，用于 viewModels 委托获取 ViewModelStore。
 */
class ShpStoreViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    /** 从惰性持有的 ViewModelStoreOwner 中获取 ViewModelStore */
    override fun invoke(): ViewModelStore {
        // The owner is resolved on first use, not when this provider is built.
        return ownerDelegate.value.viewModelStore
    }
}
