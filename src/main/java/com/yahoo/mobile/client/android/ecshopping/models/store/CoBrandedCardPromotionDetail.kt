/*
 * @JvmOverloads lets Java call the constructor with zero to three leading arguments; omitted ones
 * become null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

data class CoBrandedCardPromotionDetail @JvmOverloads constructor(
    @JvmField val promoContent: String? = null,
    @JvmField val promoBtnText: String? = null,
    @JvmField val promoUrl: String? = null
)
