/*
 * Header row of the contact list that shows text supplied by the caller; bindTo writes that string
 * into the header view on each bind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cFriendListHeaderBinding

class C2cContactHeaderViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.tds_listitem_c2c_contact_header)
) {
    private val binding = TdsListitemC2cFriendListHeaderBinding.bind(itemView)

    fun bindTo(text: String) {
        binding.tdsHeader.text = text
    }
}
