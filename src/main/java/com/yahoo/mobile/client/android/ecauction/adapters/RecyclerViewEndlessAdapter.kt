package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter.ListDataStatusListener

open class RecyclerViewEndlessAdapter<V : RecyclerView.Adapter<*>>(
    val wrapped: V,
    listener: ListDataStatusListener?
) : com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter<V>(wrapped, listener) {

    override fun getLoadingColor(): Int {
        return R.color.auc_powder_blue
    }
}
