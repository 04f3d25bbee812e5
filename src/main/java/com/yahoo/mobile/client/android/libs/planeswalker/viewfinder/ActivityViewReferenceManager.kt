/*
 * Creates lazy view lookups by id within the activity. Each ViewFinder gets its references from a
 * factory that wraps a default factory and shares this manager's trackedReferences.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity

/**
 * [ActivityViewReferenceManager] to access views in an Activity.
 */
class ActivityViewReferenceManager(
    val activity: AppCompatActivity
) : ViewReferenceManager() {

    fun <T : View> view(@IdRes id: Int): ViewFinder<T> {
        val defaultFactory = DefaultViewReferenceFactory<T>()
        return ViewFinder<T>(TrackedViewReferenceFactory(defaultFactory, trackedReferences)) {
            // Runs on first read and returns null if no view has this id.
            activity.findViewById(id)
        }
    }
}
