/*
 * Holds an optional list of promotions, defaulting to null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class PromotionsPackModule(
    @JvmField val promotions: List<PromotionsPackModulePromotion>? = null
)
