/*
 * Lists the two pre-order shipment-date choices, each tied to a string resource id for its title,
 * which callers must resolve to text before showing it.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

enum class PreOrderShipmentDateType(
    @StringRes
    val titleResId: Int
) {
    ESTIMATED_DATE(
        titleResId = R.string.auc_mainpost_advance_setting_shipping_date_group_pre_order_estimated_date
    ),
    AFTER_ORDER_ESTABLISHED(
        titleResId = R.string.auc_mainpost_advance_setting_shipping_date_group_pre_order_after_order_established
    )
}
