/*
 * Wraps one optional DsCategoryTab, null when none is present.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class DsCategoryTabs(
        @JvmField val dsCategoryTab: DsCategoryTab? = null
)
