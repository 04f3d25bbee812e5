/*
 * Turns an inflated view into its generated view binding, through a function object.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileSharingBinding

/**
 * A private singleton, so every use in this file shares one factory instance.
 */
private object C2cProfileSharingBindingFactory : (View) -> TdsFragmentC2cProfileSharingBinding {
    override fun invoke(view: View): TdsFragmentC2cProfileSharingBinding {
        return TdsFragmentC2cProfileSharingBinding.bind(view)
    }
}
