/*
 * An immutable pair of an id string and an integer limit, compared by value.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

data class AucImagesExceedLimitUiModel(val id: String, val limit: Int)
