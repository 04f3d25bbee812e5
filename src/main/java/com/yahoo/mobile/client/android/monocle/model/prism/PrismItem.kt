/*
 * One search hit; every field is a nullable string, left null when missing.
 */
package com.yahoo.mobile.client.android.monocle.model.prism

import androidx.annotation.Keep

@Keep
data class PrismItem(
    val url: String? = null,
    val title: String? = null,
    val price: String? = null,
    val imageUrl: String? = null,
    val id: String? = null
)
