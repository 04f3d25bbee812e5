/*
 * Extension that returns a function object which always yields the receiver fragment itself.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.fragment.app.Fragment

fun Fragment.ViewModelsFragmentProvider(): () -> Fragment {
    return object : () -> Fragment {
        override fun invoke(): Fragment {
            return this@ViewModelsFragmentProvider
        }
    }
}
