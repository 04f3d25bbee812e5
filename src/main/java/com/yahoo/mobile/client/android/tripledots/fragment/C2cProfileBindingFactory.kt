/*
 * Function object that binds an already inflated view to the C2C profile binding, so it can be
 * passed wherever a View-to-binding function is expected.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileBinding

internal object C2cProfileBindingFactory : (View) -> TdsFragmentC2cProfileBinding {
    override fun invoke(view: View): TdsFragmentC2cProfileBinding = TdsFragmentC2cProfileBinding.bind(view)
}
