/*
 * Stores a push mode in a fragment's argument bundle under a private key and reads it back from
 * there.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

private const val PUSH_MODE = "auc_fragment_push_mode"

/**
 * Stores [pushMode] in the fragment's arguments so it can be read back with [getSpecifiedPushMode].
 */
fun Fragment?.applyPushMode(pushMode: FragmentPushMode?): Fragment? {
    return this?.apply {
        // A null mode leaves the arguments unchanged, including any mode stored earlier.
        if (pushMode != null) {
            val args = arguments ?: Bundle()
            args.putSerializable(PUSH_MODE, pushMode)
            arguments = args
        }
    }
}

fun Fragment?.getSpecifiedPushMode(): FragmentPushMode? {
    // Returns null for a null fragment or bundle, a missing key, or a value of another type.
    return this?.arguments?.getSerializable(PUSH_MODE) as? FragmentPushMode
}
