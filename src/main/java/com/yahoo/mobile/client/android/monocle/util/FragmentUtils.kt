/*
 * Returns the first child fragment of type T, or null when this fragment isn't added or no child
 * matches.
 */
package com.yahoo.mobile.client.android.monocle.util

import androidx.fragment.app.Fragment

inline fun <reified T : Fragment> Fragment.findChildFragment(): T? {
    if (!isAdded) return null
    val fragmentManager = childFragmentManager
    for (fragment in fragmentManager.fragments) {
        if (fragment is T) {
            return fragment
        }
    }
    return null
}
