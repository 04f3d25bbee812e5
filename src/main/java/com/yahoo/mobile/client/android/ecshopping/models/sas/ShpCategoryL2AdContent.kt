/*
 * Holds one ad entry's title, description, link and image, all nullable strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpCategoryL2AdContent(
    val title: String? = null,
    val description: String? = null,
    val link: String? = null,
    val image: String? = null
)
