package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProducer(
    private val extrasProducer: (() -> Any)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        (extrasProducer?.invoke() as CreationExtras?)?.let { extras -> return extras }
        val owner = ownerDelegate.value
        // Owners without a default factory get CreationExtras.Empty.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
