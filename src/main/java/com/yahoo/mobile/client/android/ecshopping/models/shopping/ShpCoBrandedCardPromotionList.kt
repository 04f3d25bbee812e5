/*
 * Groups three optional promotion details, one per named placement, each with content, button text
 * and URL.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCoBrandedCardPromotionList(
    val shpItemYahooCardPromo: ShpCoBrandedCardPromotionDetail? = null,
    val shpMyaccountEntrance: ShpCoBrandedCardPromotionDetail? = null,
    val shpMyaccountYahooCardPromo: ShpCoBrandedCardPromotionDetail? = null
)
