/*
 * Pairs a crumb string with an ok flag, and @JvmField exposes both to Java as plain fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class StoreCrumb(
    @JvmField val crumb: String?,
    @JvmField val ok: Boolean,
)
