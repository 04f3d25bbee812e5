/*
 * Pairs a view holder with optional data and position, both null until set.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.recyclerview.widget.RecyclerView

class ViewHolderMaskConfiguration(
    val viewHolder: RecyclerView.ViewHolder
) {
    var data: Any? = null
    var position: Int? = null
}
