/*
 * Wraps one fixed fragment as a function that always returns it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import androidx.fragment.app.Fragment

class ShpNsmFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
