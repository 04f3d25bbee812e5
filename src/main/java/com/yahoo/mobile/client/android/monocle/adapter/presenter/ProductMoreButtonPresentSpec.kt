package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A MNCMoreButton spec.
 */
data class ProductMoreButtonPresentSpec(
        val text: String? = null,
        val textColor: Int? = null,
        val product: MNCProduct? = null,
        val action: MNCMoreButtonAction? = null
)
