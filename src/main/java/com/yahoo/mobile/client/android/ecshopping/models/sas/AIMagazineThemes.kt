/*
 * Groups a list of themes under a name; both may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

class AIMagazineThemes(
    @JvmField
    val name: String?,
    @JvmField
    val themes: List<AIMagazineTheme>? = null,
)
