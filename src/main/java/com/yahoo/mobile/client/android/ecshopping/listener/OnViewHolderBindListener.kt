package com.yahoo.mobile.client.android.ecshopping.listener

import androidx.recyclerview.widget.RecyclerView

/**
 * Called with each view holder and the position it was bound to.
 */
interface OnViewHolderBindListener {
    fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int)
}
