/*
 * Holds an image, a link and a title, each defaulting to an empty string.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class ServicesItemUiModel(
        val img: String = "",
        val link: String = "",
        val title: String = ""
)
