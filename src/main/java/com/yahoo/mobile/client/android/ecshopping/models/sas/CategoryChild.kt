/*
 * Describes a child category; unlike its optional text fields, previewProducts has no default and
 * must always be supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class CategoryChild(
    @JvmField val id: String? = null,
    @JvmField val title: String? = null,
    @JvmField val level: String? = null,
    @JvmField val image: String? = null,
    @JvmField val previewProducts: List<CategoryPreviewProduct>
)
