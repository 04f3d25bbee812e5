package com.yahoo.mobile.client.android.ecshopping.ui.store

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner for 'by viewModels'.
 */
class OwnerFragmentProvider(private val viewModelsOwner: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment on every call, so the view models are scoped to it.
     */
    override fun invoke(): Fragment = viewModelsOwner
}
