/*
 * Holds the product title text to display, which may be null.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

data class ProductTitlePresentSpec(
    val name: String?
)
