package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.TextView
import androidx.core.view.isVisible

/**
 * Presenter class for product mask view.
 *
 * @param maskSpec presentation spec of product mask view
 */
internal class ProductMaskPresenter(private val maskSpec: ProductMaskPresentSpec) {

    fun bindTo(view: TextView) {
        view.text = maskSpec.text
        // Text is assigned even when hidden, so the view never keeps an earlier product's text.
        // Null or empty text hides the mask.
        view.isVisible = !maskSpec.text.isNullOrEmpty()
    }
}
