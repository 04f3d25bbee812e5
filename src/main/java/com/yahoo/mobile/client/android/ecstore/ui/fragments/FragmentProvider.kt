package com.yahoo.mobile.client.android.ecstore.ui.fragments

import androidx.fragment.app.Fragment

/**
 * Part of a `viewModels` delegate of [StoBoothMainPageFragment].
 */
class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        // Always returns the same fragment it was constructed with.
        return fragment
    }
}
