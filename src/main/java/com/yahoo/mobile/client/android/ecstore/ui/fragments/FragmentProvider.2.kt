package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment

/**
 * Always returns the same fragment given at construction.
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
