package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment

/**
 * Always hands back the fragment given at construction.
 */
class ViewModelFragmentProducer(private val fragment: Fragment) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
