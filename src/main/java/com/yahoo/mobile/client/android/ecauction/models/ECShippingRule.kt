package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Additional shipping rules; both lists default to empty but are nullable, so callers must handle
 * null too.
 */
@Keep
@Parcelize
data class ECShippingRule(
    /**
     * The basic price
     */
    var basic: Int = 0,

    /**
     * Affected by quantity
     */
    var ruleByQuantity: List<ECShippingRuleDetail>? = ArrayList(),

    /**
     * Affected by price
     */
    var ruleByPrice: List<ECShippingRuleDetail>? = ArrayList()
) : Parcelable
