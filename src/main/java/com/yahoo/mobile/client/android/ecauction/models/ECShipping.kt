package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A shipping option
 */
@Keep
@Parcelize
data class ECShipping(
    /**
     * The shipping type
     */
    var type: ECType? = null,

    /**
     * Indicates whether this option should be enabled or not
     */
    var isAllowed: Boolean = false,

    /**
     * Indicates whether this option is the preferred one
     */
    var isPreferred: Boolean = false,

    /**
     * The shipping from location
     */
    var shipFrom: String? = null,

    /**
     * Additional shipping rules, null when there are none
     */
    var rule: ECShippingRule? = null
) : Parcelable
