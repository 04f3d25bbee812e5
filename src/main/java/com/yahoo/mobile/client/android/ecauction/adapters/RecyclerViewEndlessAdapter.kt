package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ListDataStatusListener
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ViewHolderCastHelper

open class RecyclerViewEndlessAdapter<VH : RecyclerView.ViewHolder, V : RecyclerView.Adapter<VH>>(
    val wrapped: V,
    listener: ListDataStatusListener?,
    holderCastHelper: ViewHolderCastHelper<VH>
) : com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter<VH, V>(wrapped, listener, holderCastHelper) {

    /** Holders are handed to the wrapped adapter as they come, as the default cast helper does. */
    @Suppress("UNCHECKED_CAST")
    constructor(wrapped: V, listener: ListDataStatusListener?) : this(
        wrapped,
        listener,
        com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.DefaultViewHolderCastHelper() as ViewHolderCastHelper<VH>
    )

    override fun getLoadingColor(): Int {
        return R.color.auc_powder_blue
    }
}
