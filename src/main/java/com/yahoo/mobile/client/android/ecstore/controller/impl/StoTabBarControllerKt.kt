/*
 * Lets callers switch tabs with a StoMainTab by passing its menu item id to the id-based
 * changeTab.
 */
@file:JvmName("StoTabBarControllerKt")

package com.yahoo.mobile.client.android.ecstore.controller.impl

import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController

fun TabBarController.changeTab(tab: StoMainTab) {
    changeTab(tab.menuItemId)
}
