package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.View
import com.yahoo.mobile.client.android.ecstore.models.ECStore

/**
 * A listener interface used with RecommendedStoreListAdapter.
 */
interface RecommendedStoreListAdapterListener {
    /**
     * Triggered when the count of store list is ready.
     *
     * @param totalCount the total item count of the store list
     */
    fun onStoreListItemsTotalCountReady(totalCount: Int)

    /**
     * Triggered when the store collections in main (most outside) stores are changed.
     *
     * @param store the store which changed favorite state
     * @param isFavorite true if favorite is set
     */
    fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean)

    /**
     * Triggered when a similar store item in a similar store group at store list is clicked.
     *
     * @param recommendSourceStore the recommendation source store
     * @param store the similar store clicked
     */
    fun onSimilarStoreItemClick(view: View, recommendSourceStore: ECStore, store: ECStore)
}
