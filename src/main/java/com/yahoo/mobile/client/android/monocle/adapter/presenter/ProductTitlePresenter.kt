/*
 * Copies the spec's name into the given title TextView on each bind.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.TextView

class ProductTitlePresenter(private val spec: ProductTitlePresentSpec) {

    fun bindTo(titleView: TextView) {
        titleView.text = spec.name
    }
}
