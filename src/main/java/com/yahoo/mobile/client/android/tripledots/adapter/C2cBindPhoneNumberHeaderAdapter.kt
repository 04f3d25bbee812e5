/*
 * Header adapter whose items are Unit, so the list only says how many headers to show and each
 * holder needs no data.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.tripledots.holder.C2cBindPhoneNumberHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.utils.ListAdapterBaseCompat

class C2cBindPhoneNumberHeaderAdapter : ListAdapterBaseCompat<Unit, C2cBindPhoneNumberHeaderViewHolder>(differ) {
    companion object {
        /**
         * Both checks return true, so submitting a list of the same length changes nothing. Only a
         * change in length inserts or removes header rows.
         */
        private val differ = object : DiffUtil.ItemCallback<Unit>() {
            override fun areItemsTheSame(
                oldItem: Unit,
                newItem: Unit
            ): Boolean {
                return true
            }

            override fun areContentsTheSame(
                oldItem: Unit,
                newItem: Unit
            ): Boolean {
                return true
            }
        }
    }

    /**
     * Left empty because a Unit item carries nothing to show.
     */
    override fun onBindViewHolder(holder: C2cBindPhoneNumberHeaderViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): C2cBindPhoneNumberHeaderViewHolder = C2cBindPhoneNumberHeaderViewHolder(parent)
}
