package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.ViewModelStoreOwner

/**
 * 调用 owner 提供者并将结果作为 ViewModelStoreOwner 返回，用于 viewModels 委托。
 */
class ShpStoreOwnerProvider(
    private val ownerProducer: Function0<Any>
) : Function0<ViewModelStoreOwner> {
    /** 返回 owner 提供者给出的 ViewModelStoreOwner */
    override fun invoke(): ViewModelStoreOwner {
        // This is an unchecked cast: a producer returning a non-owner throws ClassCastException
        // here.
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
