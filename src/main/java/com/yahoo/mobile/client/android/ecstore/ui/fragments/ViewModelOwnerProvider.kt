package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

/**
 * A lambda class that provides a [ViewModelStoreOwner] by invoking a given producer.
 */
class ViewModelOwnerProvider(private val ownerProducer: () -> Any?) :
    Function0<ViewModelStoreOwner> {
    // Casts the result of the producer to a ViewModelStoreOwner.
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
