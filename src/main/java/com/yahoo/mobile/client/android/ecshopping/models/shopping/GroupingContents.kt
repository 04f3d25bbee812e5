/*
 * Holds three nullable marketing item lists, and MarketingContents reads only the first item of
 * each.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class GroupingContents(

        @JvmField
        val bigSale: List<MarketingContentItem>?,

        @JvmField
        val limitedTimeSale: List<MarketingContentItem>?,

        @JvmField
        val regularSale: List<MarketingContentItem>?
)
