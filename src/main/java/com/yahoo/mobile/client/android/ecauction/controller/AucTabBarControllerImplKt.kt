/*
 * Extension helpers on TabBarController that clear the current tab and set badges on the cart and
 * chat tabs by count, or on the my-account tab by a shown flag.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController

fun TabBarController.resetCurrentTab() {
    currentTab = ""
}

fun TabBarController.showCartTabWithRedDot(count: Int) =
    setBadge(R.id.tab_cart, count)

fun TabBarController.showChatTabWithRedDot(count: Int) =
    setBadge(R.id.tab_chat, count)

fun TabBarController.showMyAccountRedDot(isShown: Boolean) =
    setBadge(R.id.tab_my_account, isShown)
