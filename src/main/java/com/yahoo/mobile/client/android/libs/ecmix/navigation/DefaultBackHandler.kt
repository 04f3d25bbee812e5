/*
 * Merges a list of back-press listeners into one that reports the press as consumed once any
 * listener consumes it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.navigation

import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener

/**
 * Default delegate for back press handling.
 */
internal class DefaultBackHandler(private val interceptors: List<OnBackPressedListener>) :
    OnBackPressedListener {

    override fun onBackPressed(): Boolean {
        // `any` stops at the first listener that returns true, so later listeners are not called;
        // an empty list returns false.
        return interceptors.any { it.onBackPressed() }
    }
}
