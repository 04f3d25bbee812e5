/*
 * Holds optional text for a product source button, null by default.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

internal data class ProductSourceButtonPresentSpec(val text: String? = null)
