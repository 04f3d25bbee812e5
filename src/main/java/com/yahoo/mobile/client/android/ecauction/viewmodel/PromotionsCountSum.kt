/*
 * Combines a user promotions count and a cupid campaigns count into one total by plain addition.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import io.reactivex.functions.BiFunction

private object PromotionsCountSum : BiFunction<Int, Int, Int> {
    override fun apply(userPromotionsCount: Int, cupidCampaignsCount: Int): Int = userPromotionsCount + cupidCampaignsCount
}
