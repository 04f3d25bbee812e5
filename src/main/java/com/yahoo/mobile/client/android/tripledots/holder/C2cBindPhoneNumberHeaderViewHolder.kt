/*
 * Header row of the phone-number binding list; it only inflates a static layout and has no binding
 * logic.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R

class C2cBindPhoneNumberHeaderViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.tds_item_c2c_bind_phone_number_header)
)
