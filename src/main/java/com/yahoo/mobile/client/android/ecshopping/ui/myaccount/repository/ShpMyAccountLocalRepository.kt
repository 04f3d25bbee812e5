/*
 * Holds a fixed, ordered list of string resource IDs that name control panel entries, with no
 * network or storage access.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpMyAccountLocalRepository {
    /**
     * Built once per instance as a read-only list, so every read returns the same entries.
     */
    val controlPanelItems = listOf(
        R.string.shp_faverite_and_foot_print,
        R.string.shp_favorite_brands,
        R.string.shp_coupon,
        R.string.shp_order_list,
        R.string.shp_order_qna,
        R.string.shp_eticket,
        R.string.shp_credit_card_management,
        R.string.shp_address_management,
        R.string.shp_campaign_events
    )
}
