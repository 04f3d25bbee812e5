package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

    /**
     * Returns the same fragment on every call and never creates one.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
