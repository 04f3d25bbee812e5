package com.yahoo.mobile.client.android.ecstore.util

import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Returns the item view at the given index of the menu, or null when the first child is not a
 * ViewGroup or the index is out of range.
 */
fun BottomNavigationView.getViewAtPosition(position: Int): View? {
    val bottomNavigationMenu = this.getChildAt(0)
    return when (bottomNavigationMenu) {
        is ViewGroup -> bottomNavigationMenu.getChildAt(position)
        else -> return null
    }
}
