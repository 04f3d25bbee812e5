/*
 * Adds item-click and refresh callbacks to the per-tab deal data source.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.content

interface ShpDealsContentFragmentDelegate : ShpDealsContentDataDelegate {

    fun onItemClick(tabIndex: Int, position: Int)

    fun onRefresh()
}
