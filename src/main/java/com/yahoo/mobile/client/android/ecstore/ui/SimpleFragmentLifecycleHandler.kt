package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Keeps the fragments attached to the fragment manager it is registered with, in the order they
 * were attached.
 */
class SimpleFragmentLifecycleHandler : FragmentManager.FragmentLifecycleCallbacks() {

    private val attachedFragments = mutableListOf<Fragment>()

    /**
     * A copy of the attached fragments, so callers may iterate while fragments come and go.
     */
    val fragments: List<Fragment>
        get() = attachedFragments.toList()

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        attachedFragments.add(f)
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        attachedFragments.remove(f)
    }
}
