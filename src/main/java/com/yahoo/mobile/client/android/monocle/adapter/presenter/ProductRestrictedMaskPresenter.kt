/*
 * Shows or hides a single mask view according to the spec's flag, applying no other styling.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import androidx.core.view.isVisible

internal class ProductRestrictedMaskPresenter(
    private val maskSpec: ProductRestrictedMaskPresentSpec
){
    fun bindTo(view: View) {
        view.isVisible = maskSpec.showRestrictedMask
    }
}
