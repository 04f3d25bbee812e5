/*
 * Wraps a fragment as a function that always returns that same fragment, for places that expect a
 * fragment producer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import androidx.fragment.app.Fragment

/**
 * Copied from [androidx.fragment.app.FragmentViewModelLazyKt]
 */
private class ViewModelsFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
