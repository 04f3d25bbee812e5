/*
 * Image link and target link for one front-page super brand promo.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ShpFrontPageSuperBrandPromoItem(
    val imgUrl: String? = null,
    val url: String? = null
)
