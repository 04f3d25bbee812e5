/*
 * Wraps an optional list of themes with similar colors, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

class AIMagazineSimilarColor(
    @JvmField
    val similarColors: List<AIMagazineTheme>? = null,
)
