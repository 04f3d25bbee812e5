/*
 * Maps a user listings promotions result to its total, passing a missing total on as null rather
 * than zero.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions

import io.reactivex.functions.Function

private object PromotionsTotal : Function<ECUserListingsPromotions, Int?> {
    override fun apply(t: ECUserListingsPromotions): Int? = t.total
}
