/*
 * A plain holder for a service's image, link and title, all empty by default.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

data class ShpServicesItemUiModel(
    val img: String = "",
    val link: String = "",
    val title: String = "",
)
