/*
 * Forwards each paging load-state update to the fragment's onLoadStatesChanged, and compares
 * instances by the fragment they wrap.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.paging.CombinedLoadStates

internal class LoadStatesListener(
    private val fragment: AucPopularLivesFragment
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        fragment.onLoadStatesChanged(loadStates)
    }

    // 與函式參照相同: 指向同一個 fragment 即視為相等
    override fun equals(other: Any?): Boolean =
        other is LoadStatesListener && other.fragment === fragment

    /**
     * The identity hash matches the === check in equals, so equal listeners share a hash.
     */
    override fun hashCode(): Int = System.identityHashCode(fragment)
}
