/*
 * Copies the spec's shipping text onto a text view; a null text clears it.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.TextView

internal class ProductShippingInfoPresenter(
    private val spec: ProductShippingInfoPresentSpec
) {

    fun bindTo(view: TextView) {
        spec.apply {
            view.text = text
        }
    }
}
