/*
 * Provides a placeholder row that inflates its spacer layout and binds no data.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductDummySpaceBinding

/**
 * Empty view holder whose view has only a dummy view.
 */
class DummySpaceViewHolder(binding: StoItemProductDummySpaceBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates unattached so the RecyclerView can attach the row itself.
     */
    constructor(parent: ViewGroup): this(StoItemProductDummySpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
