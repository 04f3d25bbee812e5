/*
 * Looks up the info TextView once, at construction, so the given view must contain that ID or
 * construction fails.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.core.R

@StabilityInferred(parameters = 0)
class YellowCardInfoViewHolder(
    val view: View,
) {
    val infoTv: TextView = view.findViewById(R.id.tv_my_order_detail_yellow_card_info)
}
