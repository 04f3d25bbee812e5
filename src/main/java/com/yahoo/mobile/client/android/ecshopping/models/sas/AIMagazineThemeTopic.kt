/*
 * Wraps an optional named group of themes, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

class AIMagazineThemeTopic(
    @JvmField
    val themeTopic: AIMagazineThemes? = null,
)
