/*
 * Wraps one nullable image URL as immutable value data.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

data class AucNotionMessageUiModel(
    val imageUrl: String?,
)
