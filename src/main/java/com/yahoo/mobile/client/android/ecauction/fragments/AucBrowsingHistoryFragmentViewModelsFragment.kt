/*
 * Wraps a fragment as a function that always returns that same fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

internal class AucBrowsingHistoryFragmentViewModelsFragment(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return thisViewModels
    }

}
