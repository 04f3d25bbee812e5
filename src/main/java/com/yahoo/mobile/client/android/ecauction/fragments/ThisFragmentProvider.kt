/*
 * Wraps one fixed fragment as a no-argument function that always returns it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

internal class ThisFragmentProvider(
    private val thisViewModels: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
