/*
 * A parcelable promotion rule with a required type, money values held as nullable strings, and a
 * gift list that defaults to empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PromotionRules(
    val type: PromotionRuleType,
    val quantityLimit: Int = 0,
    val priceLimit: String?,
    val reducedPrice: String?,
    val reducedPercentage: String?,
    val isAccumulated: Boolean = false,
    val price: String?,
    val gifts: List<PromotionGift> = listOf()
) : Parcelable
