/*
 * Maps a root View to its YmncFragmentPriceCompareBinding by delegating the function call to the
 * generated bind method.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.view.View

import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentPriceCompareBinding

internal object MNCPriceCompareFragmentBinder : (View) -> YmncFragmentPriceCompareBinding by YmncFragmentPriceCompareBinding::bind
