package com.yahoo.mobile.client.android.ecshopping.models.sas

/**
 * Category child info
 */
data class ShpCategoryChild(
    val id: String? = null,
    val title: String? = null,
    val level: String? = null,
    val image: String? = null,
    val previewProducts: List<ShpCategoryPreviewProduct>
)
