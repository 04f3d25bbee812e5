/*
 * Carries the choices for an item's bottom action row: view ids for the right and center actions
 * (defaulting to NO_ID), flags for which buttons show, and an optional factory for the bottom
 * right view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class ProductBottomActionPresentSpec(
    val bottomRightAction: Int = View.NO_ID,
    val bottomCenterAction: Int = View.NO_ID,
    val showLikeButton: Boolean = false,
    val showSimilarButton: Boolean = false,
    val showSourceButton: Boolean = false,
    val showMoreButton: Boolean = false,
    val showAddToCartButton: Boolean = false,
    val showBottomRightView: Boolean = false,
    val bottomRightViewFactory: IMNCExtraViewFactory? = null,
    val product: MNCProduct? = null
)
