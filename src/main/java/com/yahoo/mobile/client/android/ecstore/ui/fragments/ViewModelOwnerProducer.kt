/*
 * Wraps an owner producer as a named function type. Each invoke calls the wrapped producer again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Part of a `viewModels` delegate of [StoBoothMainPageFragment].
 */
class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
