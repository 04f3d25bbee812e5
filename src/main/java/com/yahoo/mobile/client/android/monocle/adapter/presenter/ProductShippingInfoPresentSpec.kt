/*
 * Holds the shipping text to display; a null text leaves the view blank.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

internal data class ProductShippingInfoPresentSpec(var text: String? = null)
