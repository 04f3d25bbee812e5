/*
 * Saves and restores the scroll position of registered RecyclerViews, the current page of
 * registered ViewPagers, and the state of nested callbacks, all in one shared Bundle. Views and
 * callbacks are registered through the keep* methods. Each key ends with the view's index in its
 * list, so save and restore only line up when registration happens in the same order. A
 * RecyclerView that is not yet laid out gets its restore deferred until its next layout pass.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback

class StoViewHolderStateCallback : ViewHolderStateCallback {

    /**
     * These lists are only added to and never cleared, so registered views stay referenced as long
     * as this callback lives. Each entry's position in its list becomes its key suffix.
     */
    private val recyclerViews by lazy { mutableListOf<RecyclerView>() }
    private val viewPagers by lazy { mutableListOf<ViewPager>() }
    private val stateCallbacks by lazy { mutableListOf<ViewHolderStateCallback>() }

    override fun onRestoreStates(states: Bundle) {
        recyclerViews.forEachIndexed { index, recyclerView ->
            val layoutManager = recyclerView.layoutManager ?: return@forEachIndexed
            val layoutManagerState = BundleCompat.getParcelable(
                states,
                getKeyForRecyclerViewState(index),
                Parcelable::class.java
            )
            // If the view has not been laid out, or a layout is pending, restoring now could be
            // undone by that layout. The restore therefore runs on the next layout change instead.
            if (!ViewCompat.isLaidOut(recyclerView) || recyclerView.isLayoutRequested) {
                recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the restore runs once and not on
                        // every later layout.
                        view.removeOnLayoutChangeListener(this)
                        layoutManager.onRestoreInstanceState(layoutManagerState)
                    }
                })
            } else {
                layoutManager.onRestoreInstanceState(layoutManagerState)
            }
        }

        viewPagers.forEachIndexed { index, viewPager ->
            viewPager.currentItem = states.getInt(getKeyForViewPagerState(index))
        }

        // Nested callbacks write into the same Bundle, so their keys must not clash with the two
        // prefixes used here.
        stateCallbacks.forEach { it.onRestoreStates(states) }
    }

    override fun onSaveStates(states: Bundle) {
        recyclerViews.forEachIndexed { index, recyclerView ->
            val layoutManager = recyclerView.layoutManager ?: return@forEachIndexed
            val layoutManagerState = layoutManager.onSaveInstanceState()
            states.putParcelable(getKeyForRecyclerViewState(index), layoutManagerState)
        }

        viewPagers.forEachIndexed { index, viewPager ->
            states.putInt(getKeyForViewPagerState(index), viewPager.currentItem)
        }

        stateCallbacks.forEach { it.onSaveStates(states) }
    }

    /**
     * For example, the third registered RecyclerView (index 2) uses the key
     * "layoutManagerState_2".
     */
    private fun getKeyForRecyclerViewState(i: Int): String = "layoutManagerState_$i"

    private fun getKeyForViewPagerState(i: Int): String = "view_pager_current_item_$i"

    /**
     * There is no duplicate check, so a callback added twice saves and restores twice.
     */
    fun keepCustomState(callback: ViewHolderStateCallback) {
        stateCallbacks.add(callback)
    }

    fun keepPagerState(viewPager: ViewPager) {
        viewPagers.add(viewPager)
    }

    fun keepScrollingState(recyclerView: RecyclerView) {
        recyclerViews.add(recyclerView)
    }
}
