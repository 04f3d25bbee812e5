/*
 * Holds a fixed template-header row: it inflates its layout from the parent's context and keeps no
 * reference to the binding, so nothing is bound after creation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemStoreTemplateHeaderBinding

class StoStoreTemplateHeaderViewHolderV2(
    binding: StoItemStoreTemplateHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemStoreTemplateHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
