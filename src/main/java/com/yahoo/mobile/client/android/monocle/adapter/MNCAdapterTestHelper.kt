/*
 * Gives tests read access to whatever adapter the given RecyclerView holds, failing with "adapter
 * is null" when none is set. Each accessor casts that adapter to the type it needs,
 * ProductListAdapter or MerchantListAdapter, so calling one on the other kind throws
 * ClassCastException.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller

@VisibleForTesting
class MNCAdapterTestHelper(private val recyclerView: RecyclerView) {

    private fun requireAdapter() =
        checkNotNull(recyclerView.adapter) { "adapter is null" }

    val itemCount: Int
        get() = requireAdapter().itemCount

    val uniqueItemCount: Int
        get() = (requireAdapter() as ProductListAdapter).getUniqueItemCount()

    fun getProduct(position: Int): MNCProduct? {
        // The as? cast yields null when the item at that position is not an MNCProduct.
        return (requireAdapter() as ProductListAdapter).getOrNull(position) as? MNCProduct
    }

    val productStartIndex: Int
        get() = (requireAdapter() as ProductListAdapter).getProductStartIndex()

    fun getSeller(position: Int): MNCSeller? {
        return (requireAdapter() as MerchantListAdapter).getItem(position)
    }
}
