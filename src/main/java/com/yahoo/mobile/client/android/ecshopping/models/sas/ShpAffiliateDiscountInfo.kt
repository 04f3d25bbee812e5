/*
 * Wraps an optional affiliate discount, which is null by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ShpAffiliateDiscountInfo (
    val affiliateDiscount: ShpAffiliateDiscount? = null
)
