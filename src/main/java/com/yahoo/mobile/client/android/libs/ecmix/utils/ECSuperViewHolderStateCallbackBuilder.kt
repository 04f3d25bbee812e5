/*
 * Collects ViewPager, ViewPager2 and RecyclerView instances, plus callbacks that take a Bundle,
 * into separate lists, and build hands all four lists to a new ECSuperViewHolderStateCallback.
 * Each registration call appends, so registering the same view twice adds it twice.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback

class ECSuperViewHolderStateCallbackBuilder {
    /**
     * Each list is created on first access, and build reads all four, so every list exists once
     * build runs, even when nothing was registered.
     */
    private val viewPagers: MutableList<ViewPager> by lazy { mutableListOf() }
    private val viewPager2List: MutableList<ViewPager2> by lazy { mutableListOf() }
    private val recyclerViews: MutableList<RecyclerView> by lazy { mutableListOf() }
    private val restoreCallbacks: MutableList<(Bundle) -> Unit> by lazy { mutableListOf() }

    fun build(): ViewHolderStateCallback {
        return ECSuperViewHolderStateCallback(
            viewPagers = viewPagers,
            viewPager2List = viewPager2List,
            recyclerViews = recyclerViews,
            restoreCallbacks = restoreCallbacks
        )
    }

    fun onRestoreStates(callback: (Bundle) -> Unit) {
        // Callbacks are kept in the order they were registered.
        restoreCallbacks += callback
    }

    fun rememberState(viewPager: ViewPager) {
        viewPagers += viewPager
    }

    fun rememberState(viewPager: ViewPager2) {
        viewPager2List += viewPager
    }

    fun rememberState(recyclerView: RecyclerView) {
        recyclerViews += recyclerView
    }
}
