/*
 * A function object that always returns the fragment it was built with.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.fragment.app.Fragment

private class ShpMyAccountFragmentViewModelFragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke() = thisViewModels
}
