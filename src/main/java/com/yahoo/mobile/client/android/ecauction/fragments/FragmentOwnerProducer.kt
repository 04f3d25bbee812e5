/*
 * Wraps a fragment as a function that returns the same fragment on every call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

private class FragmentOwnerProducer(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
