/*
 * Fragment navigation contract: pushes fragments, pops the back stack by tag, and exposes the
 * back-press dispatcher plus a fallback handler.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.navigation

import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

interface NavController {
    val onBackPressedDispatcher: OnBackPressedDispatcher
    fun push(fragment: Fragment, config: FragmentTransaction.() -> Unit = {})
    fun handleFallbackOnBackPressed()
    fun popBackStack(popBackTag: String?): Boolean
}
