/*
 * Adapts an ECFragment to FragmentController. Every member is delegated to a
 * DefaultFragmentController built on the same fragment, except the toolbar title and the back
 * press, which are read from the fragment directly.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController

internal class StoFragmentController(
    private val fragment: ECFragment
) : FragmentController by DefaultFragmentController(fragment) {

    override val toolbarTitle: String
        get() = fragment.toolbarTitle

    override fun onBackPressed() = fragment.onBackPressed()
}
