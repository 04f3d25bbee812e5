/*
 * Returns the fragment passed to the constructor on every call, unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment

class ThisFragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
