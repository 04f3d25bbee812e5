/*
 * Function object that always returns the fragment it was constructed with.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment

internal class ViewModelsFragmentProvider(val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
