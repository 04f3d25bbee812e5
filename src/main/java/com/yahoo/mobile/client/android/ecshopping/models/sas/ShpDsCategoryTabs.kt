/*
 * Wraps an optional category tab, which is null when the payload omits it.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpDsCategoryTabs(
    val dsCategoryTab: ShpDsCategoryTab? = null)
