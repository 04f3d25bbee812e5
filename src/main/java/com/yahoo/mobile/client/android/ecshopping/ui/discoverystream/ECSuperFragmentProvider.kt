/*
 * Extension on ShpFragment that returns a function object. Each time it is called, that object
 * yields the same fragment as its ECSuperFragment, so callers can fetch the fragment later.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment

private fun ShpFragment.ECSuperFragmentProvider(): () -> ECSuperFragment {
    return object : () -> ECSuperFragment {
        override fun invoke(): ECSuperFragment {
            return this@ECSuperFragmentProvider
        }
    }
}
