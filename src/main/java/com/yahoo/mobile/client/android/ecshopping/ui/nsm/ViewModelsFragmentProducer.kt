/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment): ()-> Fragment {

    override fun invoke() = fragment
}
