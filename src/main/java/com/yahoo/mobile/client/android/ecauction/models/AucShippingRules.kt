/*
 * Parcelable holder for shipping settings. It combines a nullable flag for whether the ship fee
 * may be edited, a string-keyed map of State and the list of fee rules.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class AucShippingRules(
    val isAllowEditShipFee: Boolean? = false,
    val allTypes: Map<String, State>? = null,
    val rules: List<AucShippingRule>? = null
) : Parcelable
