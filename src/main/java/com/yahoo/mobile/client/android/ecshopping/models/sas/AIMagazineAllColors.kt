/*
 * Wraps an optional list of AIMagazineColor entries, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

class AIMagazineAllColors(
    @JvmField
    val colors: List<AIMagazineColor>? = null,
)
