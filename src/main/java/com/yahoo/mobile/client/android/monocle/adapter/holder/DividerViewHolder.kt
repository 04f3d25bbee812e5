/*
 * Supplies a holder whose only content is the inflated ymnc_item_srp_divider layout, with no
 * binding or state.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

internal class DividerViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_srp_divider))
