/*
 * Shows a single section header in the friend list by writing a given string into the header text
 * view.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cFriendListHeaderBinding

internal class C2cFriendListHeaderViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_c2c_friend_list_header)) {
    private val binding = TdsListitemC2cFriendListHeaderBinding.bind(itemView)

    /**
     * bindData changes no visibility, so even for an empty string the header keeps whatever
     * visibility the layout gives it.
     */
    fun bindData(data: String) {
        binding.tdsHeader.text = data
    }

}
