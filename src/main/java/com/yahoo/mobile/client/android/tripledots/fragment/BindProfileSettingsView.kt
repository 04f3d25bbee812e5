/*
 * Turns an already inflated root view into its generated profile settings binding through the
 * binding's bind method.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileSettingsBinding

private val BindProfileSettingsView: (View) -> TdsFragmentC2cProfileSettingsBinding =
    TdsFragmentC2cProfileSettingsBinding::bind
