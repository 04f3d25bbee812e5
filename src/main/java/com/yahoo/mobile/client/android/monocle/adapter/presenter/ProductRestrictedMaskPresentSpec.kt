/*
 * Flags whether a product's restricted-content mask should be shown; defaults to hidden.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

internal data class ProductRestrictedMaskPresentSpec(
    val showRestrictedMask: Boolean = false
)
