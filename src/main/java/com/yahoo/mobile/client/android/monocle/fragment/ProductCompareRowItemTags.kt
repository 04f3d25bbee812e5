/*
 * Holds a tag cell's presenters, an optional height that defaults to null, and a mutable selected
 * flag.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagPresenter

internal data class ProductCompareRowItemTags(
    val tagPresenters: List<ProductTagPresenter>,
    val itemHeight: Int? = null,
    var selected: Boolean = false
)
