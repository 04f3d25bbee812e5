/*
 * Holds the fixed, ordered list of control panel entries as string resource IDs and emits it as an
 * RxJava Single through a coroutine builder.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository

import com.yahoo.mobile.client.android.ecshopping.core.R
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

class MyAccountLocalRepository {
    /**
     * The order here sets the order of the menu, the counters and the badges built from it in
     * MyAccountRepository.
     */
    private val controlPanelItems = listOf(
        R.string.shp_faverite_and_foot_print,
        R.string.shp_favorite_stores,
        R.string.shp_coupon,
        R.string.shp_order_list,
        R.string.shp_order_qna,
        R.string.shp_eticket,
        R.string.shp_credit_card_management,
        R.string.shp_address_management,
        R.string.shp_campaign_events
    )

    /**
     * 取得 Control Panel 選單
     */
    fun getControlPanelItems(): Single<List<Int>> {
        return rxSingle {
            controlPanelItems
        }
    }
}
