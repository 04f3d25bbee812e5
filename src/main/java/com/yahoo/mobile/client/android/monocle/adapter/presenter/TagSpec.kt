/*
 * Holds a tag's optional style, colors, text and drawable id, each defaulting to null.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class TagSpec(
    val style: Int? = null,
    val textColor: Int? = null,
    val text: String? = null,
    val drawableId: Int? = null,
    val filledColor: Int? = null
)
