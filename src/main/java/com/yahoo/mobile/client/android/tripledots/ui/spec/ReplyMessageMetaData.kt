/*
 * Holds a reply preview's text and an optional image, given as a URL or a drawable resource.
 */
package com.yahoo.mobile.client.android.tripledots.ui.spec

import androidx.annotation.DrawableRes

internal class ReplyMessageMetaData(
    val description: String?,
    val imageUrl: String? = null,
    @DrawableRes
    val imageResourceId: Int? = null
)
