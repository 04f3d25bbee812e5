/*
 * Holds a divider row for the check-in points list; it binds no data, so its only work is
 * inflating the continue-shopping divider layout against its parent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemContinueShoppingDividerBinding

class StoCheckInPointsDividerViewHolder(
        binding: StoItemContinueShoppingDividerBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
            StoItemContinueShoppingDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
