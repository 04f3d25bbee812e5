/*
 * True only when the host activity is live and the fragment is added, attached and not being
 * removed.
 */
package com.yahoo.mobile.client.android.monocle.util

import androidx.fragment.app.Fragment

fun Fragment.isValid(): Boolean {
    val isActivityValid = activity?.run {
        !isFinishing && !isDestroyed
    } == true
    return isActivityValid && isAdded && !isDetached && !isRemoving
}
