package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Shipment date choices of a listing: shipped from stock, or a pre-order; each holds the string
 * resource shown as its option title.
 */
enum class ShipmentDateType(
    @StringRes
    val titleResId: Int
) {
    IN_STORE(
        titleResId = R.string.auc_mainpost_advance_setting_shipping_date_group_in_store
    ),
    PRE_ORDER(
        titleResId = R.string.auc_mainpost_advance_setting_shipping_date_group_pre_order
    )
}
