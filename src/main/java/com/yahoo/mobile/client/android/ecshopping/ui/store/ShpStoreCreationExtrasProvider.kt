/*
 * Picks the CreationExtras for building a ViewModel: the optional producer's result wins, else the
 * lazily resolved owner's default extras, else CreationExtras.Empty when the owner has no default
 * factory.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 提供 ViewModel 创建时的扩展数据（CreationExtras），优先使用外部传入的 producer，
 * 否则从 ViewModelStoreOwner 获取默认扩展。
 */
class ShpStoreCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /** 返回创建扩展数据，优先使用外部提供者，降级到 Owner 的默认扩展 */
    override fun invoke(): CreationExtras {
        // A null producer and a producer that returns null both fall through to the owner path.
        val extras: CreationExtras? =
            if (this.extrasProducer != null) this.extrasProducer.invoke() else null
        if (extras != null) {
            return extras
        } else {
            // The lazy owner is only forced when the producer gave nothing.
            val owner: ViewModelStoreOwner = this.ownerDelegate.value
            val factory: HasDefaultViewModelProviderFactory? =
                if (owner is HasDefaultViewModelProviderFactory) owner else null
            return if (factory != null) factory.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }
}
