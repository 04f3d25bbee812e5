/*
 * Groups three optional promotion details, each a nullable field exposed directly to Java and
 * defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class CoBrandedCardPromotions(
    @JvmField val shpItemYahooCardPromo: CoBrandedCardPromotionDetail? = null,
    @JvmField val shpMyaccountEntrance: CoBrandedCardPromotionDetail? = null,
    @JvmField val shpMyaccountYahooCardPromo: CoBrandedCardPromotionDetail? = null
)
