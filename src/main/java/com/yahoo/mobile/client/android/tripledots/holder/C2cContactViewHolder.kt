/*
 * Binds a phone contact row by showing the name and mobile number from a TDSContact. The row and
 * its invite button are registered as click sources once, when the holder is built.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cContactBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSContact

internal open class C2cContactViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        parent.inflateItemView(
            R.layout.tds_listitem_c2c_contact
        )
    ) {

    private val binding = TdsListitemC2cContactBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView, binding.tdsInviteButton)
        }
    }

    /**
     * bindTo only overwrites the two text fields, so rebinding a recycled holder replaces both
     * values and leaves the click registration from init as it is.
     */
    fun bindTo(contact: TDSContact) {
        with(binding) {
            tdsName.text = contact.name
            tdsPhoneNumber.text = contact.mobileNumber
        }
    }
}
