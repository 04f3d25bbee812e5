/*
 * Lifecycle helpers for fragments and activities: a started-state check, a saved-state flag, and
 * validity tests that reject finishing or destroyed hosts.
 */
@file:JvmName("LifecycleUtilsKt")

package com.yahoo.mobile.client.android.libs.ecmix.lifecycle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

fun Fragment.isAtLeastStarted(): Boolean =
    this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

fun FragmentActivity.isSavedInstanceState(): Boolean {
    // Reports false when no detector is available.
    return findLifecycleDetector()?.isSavedInstanceState() ?: false
}

fun FragmentActivity.isValid(): Boolean {
    return !(isFinishing || isDestroyed)
}

/**
 * A fragment is valid only if its host activity is valid, it is added, not detached or removing,
 * and its child fragment manager has not saved state.
 */
fun Fragment.isValid(): Boolean {
    return activity?.isValid() == true
            && isAdded
            && !isDetached
            && !isRemoving
            && !childFragmentManager.isStateSaved
}
