/*
 * Wraps one fragment as a no-argument function returning that same fragment on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
