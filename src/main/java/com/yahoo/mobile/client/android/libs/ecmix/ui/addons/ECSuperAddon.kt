/*
 * Immutable add-on record: identifier, title, optional image URL and integer price.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.addons

data class ECSuperAddon(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val price: Int
)
