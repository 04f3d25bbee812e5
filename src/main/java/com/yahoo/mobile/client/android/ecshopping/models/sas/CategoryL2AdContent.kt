/*
 * One ad entry whose title, description, link and image all default to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class CategoryL2AdContent(
    @JvmField val title: String? = null,
    @JvmField val description: String? = null,
    @JvmField val link: String? = null,
    @JvmField val image: String? = null
)
