/*
 * Adapter for phone-number-binding footer items. Each item is bound through its holder's bindTo
 * after setData, and shared configuration is applied to every holder it creates.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.C2cBindPhoneNumberFooterViewHolder
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberFooter
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

class C2cBindPhoneNumberFooterAdapter :
    ListAdapterBaseCompat<C2cBindPhoneNumberFooter, C2cBindPhoneNumberFooterViewHolder>(differ),
    ConfigurableAdapter by DefaultConfigurableAdapter() {
    companion object {
        /**
         * areItemsTheSame always returns true, so an old and a new footer at the same position are
         * treated as one item, and equality decides whether it rebinds. For example, replacing [a]
         * with [b] where a != b gives a change at position 0, not a removal plus an insertion.
         */
        private val differ = object : DiffUtil.ItemCallback<C2cBindPhoneNumberFooter>() {
            override fun areItemsTheSame(
                oldItem: C2cBindPhoneNumberFooter,
                newItem: C2cBindPhoneNumberFooter
            ): Boolean {
                return true
            }

            override fun areContentsTheSame(
                oldItem: C2cBindPhoneNumberFooter,
                newItem: C2cBindPhoneNumberFooter
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: C2cBindPhoneNumberFooterViewHolder, position: Int) {
        val item = getItem(position)
        holder.setData(position, item)
        holder.bindTo(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): C2cBindPhoneNumberFooterViewHolder {
        // Configuration is applied as soon as the holder is created, before any bind.
        return C2cBindPhoneNumberFooterViewHolder(parent).also {
            configuration.applyTo(it)
        }
    }
}
