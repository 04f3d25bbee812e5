/*
 * Holds a daily shop entry's optional title and link.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class ShopDailyItem(
    @JvmField val title: String? = null,
    @JvmField val link: String? = null)
