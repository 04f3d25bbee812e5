/*
 * Supplies the deal products and their count for each tab, indexed by tabIndex.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct

interface ShpDealsContentDataDelegate {

    fun getData(tabIndex: Int, position: Int): ShpDailyDealProduct?

    fun getItemCount(tabIndex: Int): Int
}
