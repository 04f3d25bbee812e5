/*
 * Turns a fragment into a zero-argument function that returns that same fragment on every call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

internal class AucListingQAItemDialog2FragmentViewModelsFragment(
    private val thisViewModels: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
