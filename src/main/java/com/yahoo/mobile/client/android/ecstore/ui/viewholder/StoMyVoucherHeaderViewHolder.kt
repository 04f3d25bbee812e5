/*
 * Sets the voucher list header's text from the page type, and only for the Redeemed and Invalid
 * page types.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemHeaderMyvoucherListBinding
import com.yahoo.mobile.client.android.ecstore.models.StoMyVoucherPageType
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMyVoucherHeaderViewHolder(private val binding: StoItemHeaderMyvoucherListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemHeaderMyvoucherListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(pageType: StoMyVoucherPageType) {
        // Both handled branches show txHeader, and nothing here hides it again, so once shown it
        // stays visible for the life of the holder.
        when (pageType) {
            StoMyVoucherPageType.Redeemed -> {
                binding.myvoucherHeader.text = string(R.string.sto_myvoucher_header_redeemed)
                binding.txHeader.visibility = View.VISIBLE
            }
            StoMyVoucherPageType.Invalid -> {
                binding.myvoucherHeader.text = string(R.string.sto_myvoucher_header_invalid)
                binding.txHeader.visibility = View.VISIBLE
            }
            else -> {
                // other page types leave the header unchanged
            }
        }

    }

}
