/*
 * Divider row for the check-in points list that only inflates its layout; it keeps no binding and
 * has no bind step, so nothing changes per position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemContinueShoppingDividerBinding

class CheckInPointsDividerViewHolder(
    binding: StoItemContinueShoppingDividerBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemContinueShoppingDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

}
