/*
 * Creates lazy view lookups by id within the fragment's view. Each ViewFinder gets its references
 * from a factory that wraps a default factory and shares this manager's trackedReferences.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * [FragmentViewReferenceManager] to access views in a Fragment.
 */
class FragmentViewReferenceManager(
    val fragment: Fragment
) : ViewReferenceManager() {

    fun <T : View> view(@IdRes id: Int): ViewFinder<T> {
        val defaultFactory = DefaultViewReferenceFactory<T>()
        return ViewFinder<T>(TrackedViewReferenceFactory(defaultFactory, trackedReferences)) {
            // requireView() throws unless the fragment currently has a view, so read only while
            // its view exists.
            fragment.requireView().findViewById(id)
        }
    }
}
