/*
 * Wraps a list of mini detail items, exposed to Java as a plain field.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class MiniDetail(
    @JvmField val miniDetail: List<MiniDetailItem> = emptyList()
)
