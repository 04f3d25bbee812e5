/*
 * Helpers that reach into a ViewPager2 to find the child fragments its pages created and the
 * internal RecyclerView that displays them. Fragment lookup goes through the parent fragment's
 * childFragmentManager by tag, so it only works when the pages were added there under "f" plus the
 * position. View lookup goes through the first RecyclerView child and its layout manager.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import android.view.View

import androidx.collection.SparseArrayCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Returns null when either the pager or the fragment is null.
 */
fun ViewPager2?.findFragmentAtPosition(fragment: Fragment?, position: Int): Fragment? =
    if (this != null) fragment?.childFragmentManager?.findFragmentByTag("f$position") else null

/**
 * Positions with no matching fragment are dropped before indexing, so keys are compacted. For
 * example, with size 3 and nothing at position 1, key 0 maps to position 0 and key 1 maps to
 * position 2.
 */
fun <T : Fragment> ViewPager2.getFragments(fragment: Fragment?, size: Int) = (0 until size).asSequence()
    .mapNotNull { findFragmentAtPosition(fragment, it) as? T }
    .withIndex()
    .fold(SparseArrayCompat<T>()) { acc, (idx, fragmentItem) ->
        acc.apply { put(idx, fragmentItem) }
    }

fun ViewPager2.getRecyclerView(): RecyclerView? {
    return children.filterIsInstance(RecyclerView::class.java).firstOrNull()
}

/**
 * The index counts the layout manager's currently attached children, not adapter positions.
 */
fun ViewPager2.getWrappedViewAt(position: Int): View? {
    return getRecyclerView()?.layoutManager?.getChildAt(position)
}
