/*
 * Wraps a single CategoryL2Ad, which has no default and must be given.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class CategoryL2AdData(
    @JvmField val categoryL2Ad: CategoryL2Ad
)
