package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.view.View
import android.view.ViewGroup

/**
 * Puts [replacement] in this view's place in its parent, with this view's id, visibility and layout
 * params, so an older view can stand where a shared layout now declares the current one.
 */
internal fun <T : View> View.replaceInParent(replacement: T): T {
    val parent = parent as ViewGroup
    val index = parent.indexOfChild(this)
    replacement.id = id
    replacement.visibility = visibility
    parent.removeViewAt(index)
    parent.addView(replacement, index, layoutParams)
    return replacement
}
