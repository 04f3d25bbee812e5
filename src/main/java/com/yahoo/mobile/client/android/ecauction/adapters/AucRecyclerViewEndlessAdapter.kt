/*
 * Endless-list adapter that wraps another adapter and changes only the loading indicator's color
 * from the base class. It is open so that grid variants can extend it.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter

open class AucRecyclerViewEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(
    wrapperAdapter: V,
    dataStatusListener: RecyclerViewEndlessAdapter.ListDataStatusListener?,
    holderCastHelper: RecyclerViewEndlessAdapter.ViewHolderCastHelper<VH>
) : RecyclerViewEndlessAdapter<VH, V>(wrapperAdapter, dataStatusListener, holderCastHelper) {
    override fun getLoadingColor(): Int {
        // Returns the color resource ID, not a resolved color value.
        return R.color.auc_powder_blue
    }
}
