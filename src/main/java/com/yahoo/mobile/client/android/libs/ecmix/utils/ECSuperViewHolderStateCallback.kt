/*
 * Saves and restores the current page of the given ViewPager and ViewPager2 instances and the
 * layout-manager state of the given RecyclerViews, using the Bundle passed to the
 * ViewHolderStateCallback methods. Each view is stored under a key built from its kind and its
 * index in its list. The lists must therefore hold the same views in the same order when
 * onRestoreStates runs as when onSaveStates ran. After the built-in restores, extra callbacks
 * receive the same Bundle for state the caller keeps itself.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback

internal class ECSuperViewHolderStateCallback(
    private val viewPagers: List<ViewPager>,
    private val viewPager2List: List<ViewPager2>,
    private val recyclerViews: List<RecyclerView>,
    private val restoreCallbacks: List<(Bundle) -> Unit>
) : ViewHolderStateCallback {
    private fun saveStateForRecyclerView(outState: Bundle) {
        recyclerViews.forEachIndexed { index, recyclerView ->
            recyclerView.layoutManager?.let {
                // A RecyclerView with no layout manager is skipped and leaves no entry under its
                // key.
                outState.putParcelable(getStateKeyForRecyclerView(index), it.onSaveInstanceState())
            }
        }
    }

    /**
     * For example, the second RecyclerView is stored under ECSuperStateKey_RecyclerView_1. The
     * three prefixes stop equal indexes of different view kinds from colliding in one Bundle.
     */
    private fun getStateKeyForRecyclerView(index: Int) = "ECSuperStateKey_RecyclerView_$index"

    private fun saveStatesForViewPager(outState: Bundle) {
        viewPagers.forEachIndexed { curIndex, viewPager ->
            outState.putInt(getStateKeyForViewPager(curIndex), viewPager.currentItem)
        }
    }

    private fun getStateKeyForViewPager(index: Int) = "ECSuperStateKey_ViewPager_$index"

    private fun saveStatesForViewPager2(outState: Bundle) {
        viewPager2List.forEachIndexed { index, viewPager2 ->
            outState.putInt(getStateKeyForViewPager2(index), viewPager2.currentItem)
        }
    }

    private fun getStateKeyForViewPager2(index: Int) = "ECSuperStateKey_ViewPager2_$index"

    override fun onSaveStates(states: Bundle) {
        saveStatesForViewPager(states)
        saveStatesForViewPager2(states)
        saveStateForRecyclerView(states)
    }

    private fun restoreStatesForViewPager(savedInstanceState: Bundle) {
        // A missing key reads as 0, so a pager with no saved entry goes to its first page. Passing
        // false switches pages without a scroll animation.
        viewPagers.forEachIndexed { curIndex, viewPager ->
            viewPager.setCurrentItem(savedInstanceState.getInt(getStateKeyForViewPager(curIndex)), false)
        }
    }

    private fun restoreStatesForViewPager2(savedInstanceState: Bundle) {
        viewPager2List.forEachIndexed { curIndex, viewPager2 ->
            viewPager2.setCurrentItem(savedInstanceState.getInt(getStateKeyForViewPager2(curIndex)), false)
        }
    }

    private fun restoreStatesForRecyclerView(savedInstanceState: Bundle) {
        recyclerViews.forEachIndexed { index, recyclerView ->
            recyclerView.layoutManager?.run {
                // This is null when nothing was saved under this key.
                val savedState =
                    BundleCompat.getParcelable(
                        savedInstanceState,
                        getStateKeyForRecyclerView(index),
                        Parcelable::class.java
                    )
                // Restore once the list has been laid out again
                recyclerView.doOnPreDraw {
                    onRestoreInstanceState(savedState)
                }
            }
        }
    }

    override fun onRestoreStates(states: Bundle) {
        restoreStatesForViewPager(states)
        restoreStatesForViewPager2(states)
        restoreStatesForRecyclerView(states)

        // These callbacks run synchronously after the pager restores. At that point the
        // RecyclerView states are still waiting for their next pre-draw.
        invokeRestoreCallbacks(states)
    }

    private fun invokeRestoreCallbacks(savedInstanceState: Bundle) {
        restoreCallbacks.forEach {
            it.invoke(savedInstanceState)
        }
    }
}
