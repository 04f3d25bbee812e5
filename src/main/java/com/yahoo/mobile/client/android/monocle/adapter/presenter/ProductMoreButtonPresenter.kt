/*
 * Applies a more-button spec to an MNCMoreButton, using the action field alone to decide
 * visibility.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCMoreButton

/**
 * Presenter for product overflow button.
 */
internal class ProductMoreButtonPresenter(private val spec: ProductMoreButtonPresentSpec) {

    fun bindTo(moreButton: MNCMoreButton) {
        if (spec.action != null) {
            moreButton.text = spec.text
            // A null textColor leaves the button's current color as it is.
            spec.textColor?.let { moreButton.setTextColor(it) }
            // The product and action are stored as view tags under separate ids for later readers
            // of the button.
            moreButton.setTag(R.id.ymnc_srp_tag_more_button_product, spec.product)
            moreButton.setTag(R.id.ymnc_srp_tag_more_button_action, spec.action)
            moreButton.isVisible = true
        } else {
            moreButton.isVisible = false
        }
    }
}
