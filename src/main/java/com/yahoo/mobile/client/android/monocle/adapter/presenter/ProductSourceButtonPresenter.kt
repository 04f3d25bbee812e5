/*
 * Copies a source-button spec's text onto a TextView, replacing whatever it showed before.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.TextView

internal class ProductSourceButtonPresenter(private val spec: ProductSourceButtonPresentSpec) {
    fun bindTo(view: TextView) {
        view.text = spec.text
    }
}
