/*
 * Bundles the initializer and presenter that one filter feature uses; sealed, so its variants are
 * fixed.
 */
package com.yahoo.mobile.client.android.monocle.filters

sealed class FilterManager(
    val dialogInitializer: FilterDialogInitializer,
    val dialogPresenter: FilterDialogPresenter
)
