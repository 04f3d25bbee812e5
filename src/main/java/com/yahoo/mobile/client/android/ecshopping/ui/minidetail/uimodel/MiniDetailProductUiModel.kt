/*
 * Carries one product's display data; only strikethroughPrice may be null, and the view holders
 * hide the crossed-out price when it is.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel

data class MiniDetailProductUiModel(
    val productId: String,
    val title: String,
    val imageUrl: String,
    val price: String,
    val strikethroughPrice: String?,
    val isLiked: Boolean,
    val section: Int,
    val source: String,
    val model: String,
    val url: String,
    val userTag: String,
)
