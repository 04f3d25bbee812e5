package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Uses the same owner delegate as the store and extras producers. The fragment is consulted only
 * when that owner has no default factory.
 */
private class ViewModelFactoryProducer(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // If our owner is a HasDefaultViewModelProviderFactory, we get the default factory from it
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelProviderFactory
        // Otherwise, we use the fragment's own default ViewModelProvider factory
        else
            fragment.defaultViewModelProviderFactory
    }
}
