/*
 * Keeps one LazyListState per integer index, created on first request and reused until clearCache
 * drops all of them.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.scrollstate

import androidx.compose.foundation.lazy.LazyListState

class ScrollStateCache {

    private val listStateMap: MutableMap<Int, LazyListState> = mutableMapOf()
    fun getListState(index: Int): LazyListState {
        return listStateMap.getOrPut(index) {
            LazyListState()
        }
    }

    fun clearCache() {
        listStateMap.clear()
    }
}
