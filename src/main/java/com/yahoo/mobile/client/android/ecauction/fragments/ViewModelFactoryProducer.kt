/*
 * Chooses the ViewModelProvider.Factory for a view model. It uses the owner's default factory when
 * the owner provides one, and otherwise the fragment's own default factory.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelFactoryProducer(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return ownerDelegate.value.let {
            val factory = (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            // Because let is inline, this return exits invoke itself and skips the fragment
            // fallback.
            if (factory != null) return factory
            fragment.defaultViewModelProviderFactory
        }
    }
}
